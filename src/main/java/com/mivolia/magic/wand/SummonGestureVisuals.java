/*
 * Records, per player UUID, the game time a summon gesture began, and on each tick call spawns
 * three particles around the wand muzzle that drift toward it. start stores the time, tick reads
 * it and drops the entry itself once more than 60 ticks have passed, and stop or forget drop it
 * early.
 */
package com.mivolia.magic.wand;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.gesture.GestureRules;
import com.mivolia.magic.spell.effect.BeamOrigin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Summon gesture visual: particles converge toward the hand for up to 60 ticks after
 * {@link #start}.
 */
public final class SummonGestureVisuals {

    private static final Map<UUID, Long> ACTIVE = new HashMap<>();

    private SummonGestureVisuals() {
        throw new AssertionError("No instances.");
    }

    public static void start(ServerPlayer player) {
        ACTIVE.put(player.m_20148_(), player.m_9236_().m_46467_());
    }

    public static void stop(ServerPlayer player) {
        ACTIVE.remove(player.m_20148_());
    }

    public static void tick(ServerPlayer player) {
        Long start = ACTIVE.get(player.m_20148_());
        if (start == null) return;
        long elapsed = player.m_9236_().m_46467_() - start;
        // With a start of 100 and a current time of 161, elapsed is 61, so the entry is removed;
        // at exactly 60 particles still spawn.
        if (elapsed > 60L) { stop(player); return; }
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        float t = GestureRules.progress(elapsed, MoonlightBalance.WAND_SUMMON_TICKS);
        double spread = GestureRules.spread(t);
        Vec3 center = BeamOrigin.muzzle(player);
        for (int i = 0; i < 3; i++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2;
            // The distance runs from 0.4 up to, but not including, 1.0 times spread, so no
            // particle starts right at the center.
            double dist = spread * (0.4 + player.m_217043_().m_188500_() * 0.6);
            double ox = center.f_82479_ + Math.cos(angle) * dist;
            // The height offset stays within half a spread above or below the center.
            double oy = center.f_82480_ + (player.m_217043_().m_188500_() - 0.5) * spread;
            double oz = center.f_82481_ + Math.sin(angle) * dist;
            // Count 0: the offsets act as a velocity pulling the particle toward the hand.
            level.m_8767_(ParticleTypes.f_123810_, ox, oy, oz, 0,
                    (center.f_82479_ - ox) * 0.3, (center.f_82480_ - oy) * 0.3, (center.f_82481_ - oz) * 0.3, 1.0);
        }
    }

    public static void forget(UUID id) {
        ACTIVE.remove(id);
    }
}
