package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.RegrowRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.spell.effect.HealingCircles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Regrowth's ground circle: on each settlement it heals wounded living things
 * inside and damages undead, and at some levels grants players Health Boost.
 * Damage to undead is attributed to the circle's owner.
 */
public class HealingCircleEntity extends CircleEntity {

    public HealingCircleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public HealingCircleEntity(Level level, Player caster, double x, double y, double z, SpellLevel spellLevel) {
        this(ModEntities.HEALING_CIRCLE.get(), level);
        place(caster, x, y, z, spellLevel);
    }

    @Override
    protected int lifetimeTicks() {
        return RegrowRules.CIRCLE_LIFETIME_TICKS;
    }

    @Override
    protected int settleIntervalTicks() {
        return RegrowRules.CIRCLE_SETTLE_INTERVAL_TICKS;
    }

    @Override
    public double circleRadius() {
        return RegrowRules.circleRadius(spellLevel());
    }

    @Override
    protected double circleHeight() {
        return RegrowRules.CIRCLE_HEIGHT;
    }

    @Override
    protected double floorSlack() {
        return RegrowRules.CIRCLE_FLOOR_SLACK;
    }

    @Override
    protected void registerSelf() {
        HealingCircles.remember(this);
    }

    @Override
    protected void forgetSelf() {
        HealingCircles.forget(this);
    }

    @Override
    public ResourceLocation texture() {
        return new ResourceLocation("moonlight_magic", "textures/entity/healing_circle.png");
    }

    @Override
    protected void settle() {
        for (LivingEntity living : livingInside()) {
            // Each entity from livingInside is tested again by its own position against the
            // circle's exact shape.
            if (insideCircle(living.m_20185_(), living.m_20186_(), living.m_20189_())) {
                settleOne(living);
            }
        }
    }

    /**
     * One settlement's effect on one target. Health Boost is applied
     * independently of the heal/damage claim.
     */
    private void settleOne(LivingEntity target) {
        SpellLevel level = spellLevel();
        boolean undead = target.m_6336_() == MobType.f_21641_;
        // Undead never count as wounded, so they take damage whatever their health. Other targets
        // are affected only below max health.
        boolean wounded = !undead && target.m_21223_() < target.m_21233_();

        // Health Boost is granted before the claim check. Full-health players, and players already
        // claimed by another circle this tick, still receive it.
        if (RegrowRules.grantsHealthBoost(level) && target instanceof Player player) {
            grantHealthBoost(player);
        }

        if (!undead && !wounded) {
            return;
        }
        // Skip targets already claimed by a circle at this game time.
        if (!HealingCircles.claim(target.m_20148_(), this.m_9236_().m_46467_())) {
            return;
        }

        if (undead) {
            target.m_6469_(this.m_269291_().m_269104_(this, this.ownerEntity()),
                    RegrowRules.circleUndeadDamage(level));
            puff(target, ParticleTypes.f_123746_, 2);
        } else {
            target.m_5634_(RegrowRules.circleHealPerSettlement(level));
            puff(target, ParticleTypes.f_123750_, 1);
        }
    }

    /**
     * Reapply Health Boost without lowering the player's current health, and
     * announce it when the player first reaches this boost level.
     */
    private void grantHealthBoost(Player player) {
        MobEffectInstance before = player.m_21124_(MobEffects.f_19616_);
        // -1 marks "no boost", which is below any amplifier, so a first grant is announced.
        int had = before == null ? -1 : before.m_19564_();
        float healthBefore = player.m_21223_();

        player.m_7292_(new MobEffectInstance(MobEffects.f_19616_,
                RegrowRules.BOOST_TICKS, RegrowRules.BOOST_AMPLIFIER, false, true, true));

        // Reapplying the effect must never cost health.
        if (player.m_21223_() < healthBefore) {
            player.m_21153_(Math.min(healthBefore, player.m_21233_()));
        }

        MobEffectInstance after = player.m_21124_(MobEffects.f_19616_);
        boolean atOurLevel = after != null && after.m_19564_() >= RegrowRules.BOOST_AMPLIFIER;
        // The announcement fires only when the boost rises to BOOST_AMPLIFIER from below.
        // Refreshing an existing boost stays silent.
        if (atOurLevel && had < RegrowRules.BOOST_AMPLIFIER) {
            // Max health is shown as whole hearts. For example, 28 max health gives 14 hearts.
            int hearts = Math.round(player.m_21233_() / 2f);
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.regrow_boost", hearts), true);
        }
    }

    /** A little particle puff on the target's body. */
    private void puff(LivingEntity target, SimpleParticleType particle, int count) {
        // The puff appears at 60% of the target's height.
        puffAt(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(), particle, count);
    }
}
