package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.GrowthCost;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.spell.effect.GrowthCircles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Growth Circle.
 *
 * On each settle pass it bone-meals the growable blocks inside it and ages up
 * the young creatures standing in it.
 */
public class GrowthCircleEntity extends CircleEntity {

    /**
     * Mist follows world time, not the circle's age, so every circle mists on the same even ticks.
     */
    private static final int MIST_INTERVAL_TICKS = 2;

    public GrowthCircleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public GrowthCircleEntity(Level level, Player owner, double x, double y, double z,
                              SpellLevel spellLevel) {
        this(ModEntities.GROWTH_CIRCLE.get(), level);
        place(owner, x, y, z, spellLevel);
    }

    @Override
    protected int lifetimeTicks() {
        return 600;
    }

    @Override
    protected int settleIntervalTicks() {
        return 10;
    }

    @Override
    public double circleRadius() {
        return 4.0;
    }

    @Override
    protected double circleHeight() {
        return 4.0;
    }

    @Override
    protected double floorSlack() {
        return 1.0;
    }

    @Override
    protected void registerSelf() {
        GrowthCircles.remember(this);
    }

    @Override
    protected void forgetSelf() {
        GrowthCircles.forget(this);
    }

    @Override
    public ResourceLocation texture() {
        return new ResourceLocation("moonlight_magic", "textures/entity/growth_circle.png");
    }

    @Override
    protected SimpleParticleType popParticle() {
        return ParticleTypes.f_123748_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Floral mist scattered over the circle every few ticks.
        if (!m_9236_().f_46443_ && m_9236_().m_46467_() % MIST_INTERVAL_TICKS == 0) {
            if (m_9236_() instanceof ServerLevel sl) {
                double radius = circleRadius();
                for (int i = 0; i < 6; i++) {
                    double ang = f_19796_.m_188500_() * Math.PI * 2.0;
                    // The square root of a uniform roll spreads points evenly over the disc's area
                    // rather than bunching them at the centre. A roll of 0.25 gives 0.5 * 4 = 2
                    // blocks.
                    double dist = Math.sqrt(f_19796_.m_188500_()) * radius;
                    double x = m_20185_() + Math.cos(ang) * dist;
                    double z = m_20189_() + Math.sin(ang) * dist;
                    sl.m_8767_(ParticleTypes.f_123748_, x, m_20186_() + 0.15,
                            z, 1, 0, 0.05, 0, 0);
                }
            }
        }
    }

    /**
     * The settle pass: bone-meal the growable blocks and age up the young
     * creatures inside the circle.
     */
    @Override
    protected void settle() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        // Floor pass: bone meal every growable block in the circle's bounds
        // that truly lies inside it.
        for (BlockPos pos : blocksInside()) {
            BlockState state = sl.m_8055_(pos);
            if (!(state.m_60734_() instanceof BonemealableBlock bonemeal)) continue;
            // blocksInside covers the bounds; the block centre is then tested against the actual
            // circle.
            if (!insideCircle(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) continue;
            // The claim is taken before the bone-meal and roll checks, so a block counts as
            // claimed even when nothing grows.
            if (!GrowthCircles.claimBlock(sl, pos)) continue;
            // Ask the block whether bone meal applies to it.
            if (!bonemeal.m_7370_(sl, pos, state, false)) continue;
            // Grow only when the block's own success roll allows it.
            if (bonemeal.m_214167_(sl, sl.m_213780_(), pos, state)) {
                bonemeal.m_214148_(sl, sl.m_213780_(), pos, state);
            }
            // The puff shows for every applicable block, even when the growth roll fails.
            sl.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, 4, 0.3, 0.3, 0.3, 0);
        }

        // Mob pass: age up the young creatures standing inside.
        for (LivingEntity le : livingInside()) {
            // Only young ageable mobs qualify.
            if (!(le instanceof AgeableMob mob) || !mob.m_6162_()) continue;
            if (!insideCircle(le.m_20185_(), le.m_20186_(), le.m_20189_())) continue;
            // Claims are keyed by the creature's UUID and the current game time.
            if (!GrowthCircles.claimCreature(le.m_20148_(), m_9236_().m_46467_())) continue;
            ageUp(mob);
        }
    }

    private void ageUp(AgeableMob mob) {
        // Roll against the spell level's age-up chance.
        if (!GrowthCost.agesUpFor(spellLevel(), f_19796_.m_188501_())) return;
        mob.m_6863_(false);
        if (m_9236_() instanceof ServerLevel sl) {
            // The burst is centred at half the mob's height.
            sl.m_8767_(ParticleTypes.f_123748_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5,
                    mob.m_20189_(), 18, 0.4, 0.5, 0.4, 0);
        }
    }
}
