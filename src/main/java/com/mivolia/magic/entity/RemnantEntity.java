package com.mivolia.magic.entity;

import com.mivolia.magic.common.boss.CrackedJarRules;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Minion that walks to the nearest Cracked Jar and patches it on arrival,
 * vanishing in the process. Without a jar nearby it vanishes at once.
 */
public class RemnantEntity extends Mob {

    /** Movement speed attribute. */
    private static final double SPEED = 0.28;

    public RemnantEntity(EntityType<? extends RemnantEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 3; // barely there
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, SPEED)
                .m_22268_(Attributes.f_22278_, 0.4D);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Vulnerable to every damage source.
        return false;
    }

    /**
     * Runs every AI step on the server. The jar is looked up again each step and the path
     * restarted toward it.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().m_5776_()) {
            return;
        }
        // Nearest jar within 48 blocks; without one the remnant vanishes.
        final var jar = m_9236_().m_45976_(CrackedJarEntity.class, m_20191_().m_82400_(48.0D))
                .stream().min((a, b) -> Double.compare(m_20280_(a), m_20280_(b))).orElse(null);
        if (jar == null) {
            m_146870_();
            return;
        }
        // A speed modifier of 1.0 means she walks at the plain SPEED attribute.
        m_21573_().m_5624_(jar, 1.0D);
        // The reach check uses true distance, not squared, so REMNANT_REACH is in blocks.
        if (m_20270_(jar) <= CrackedJarRules.REMNANT_REACH) {
            // Reached the jar: patch it and vanish.
            jar.patchByRemnant();
            m_146870_();
        }
    }
}
