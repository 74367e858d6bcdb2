/*
 * A harmful status effect that, on the server, turns a drenched entity's remaining fire into one
 * burst of damage and puts the fire out. The amount is computed by DrenchedRules from the
 * remaining fire time.
 */
package com.mivolia.magic.effect;

import com.mivolia.magic.common.spell.DrenchedRules;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 湿透（旋风术留下的状态）：湿透的实体一旦着火，剩余的火焰一次性爆发成伤害并熄灭
 * （{@link DrenchedRules}）。属于控制类负面效果，守护精灵会把它驱散。
 */
public class DrenchedEffect extends MobEffect {

    /** 水蓝色。 */
    private static final int COLOR = 0x3A6EA5;

    public DrenchedEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    /** 每刻都检查一次。 */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // The true argument says the entity is drenched, since this effect is on it; the second
        // argument says whether it is burning. Either refusal or the client side ends the tick
        // here.
        if (entity.m_9236_().m_5776_() || !DrenchedRules.bursts(true, entity.m_6060_())) {
            return;
        }
        int burst = DrenchedRules.burstDamage(entity.m_20094_());
        // Fire is cleared even when the computed burst is zero, so a drenched entity never keeps
        // burning.
        entity.m_7311_(0);
        if (burst > 0) {
            entity.m_6469_(entity.m_269291_().m_269425_(), burst);
        }
    }
}
