package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.ChargeRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.particle.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side presentation of a charging spell's wind-up: an action-bar
 * progress line for the caster and particles drawn in around them.
 *
 * <p>Only renders the held charge; it decides nothing about the cast.
 */
public final class ChargeVisuals {

    /** How often the action-bar line is rewritten, in ticks. */
    private static final int REFRESH_TICKS = 2;

    /** Particles written per tick — a sparse ring, not a solid shell. */
    private static final int PARTICLES_PER_TICK = 3;

    private ChargeVisuals() {
        throw new AssertionError("No instances.");
    }

    /**
     * One tick of the in-progress wind-up of a charging spell. Does nothing
     * when nothing is charging.
     */
    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        String spellId = data.chargingSpell();
        if (spellId == null) return;
        // An unknown id yields null, which particleFor maps to the fallback particle. The
        // action-bar key is still built from the raw id.
        Spell spell = Spells.byId(spellId).orElse(null);
        int required = ChargeRules.chargeTicksFor(spell, data.spellLevel(spellId));
        // With a required count of zero or less there is no wind-up, so neither bar nor particles
        // are shown.
        if (required <= 0) return;

        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        float progress = ChargeRules.progress(elapsed, required);

        // Only the action-bar text is throttled; the particle ring below is drawn every tick.
        if (ChargeRules.shouldRefresh(elapsed, REFRESH_TICKS)) {
            player.m_5661_(Component.m_237110_(
                    Spell.translationKeyFor(spellId) + "_charging", ChargeRules.bar(progress)), true);
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            ring(level, player, progress, particleFor(spell));
        }
    }

    /** A one-shot burst when a charge releases. */
    public static void burst(ServerPlayer player, Spell spell) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 at = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // A one-shot burst of 18 particles one block above the caster, using the same particle
        // choice as the wind-up.
        level.m_8767_(particleFor(spell), at.f_82479_, at.f_82480_, at.f_82481_, 18, 0.45, 0.6, 0.45, 0.12);
    }

    /** The particle a spell's wind-up uses. */
    private static ParticleOptions particleFor(Spell spell) {
        // These are identity comparisons with the Spells constants; any other spell, and null, get
        // the fallback.
        if (spell == Spells.SHADOW_CLONE) {
            return ParticleTypes.f_123746_;
        }
        if (spell == Spells.GUARDIAN_SPRITE) {
            return ParticleTypes.f_123810_;
        }
        if (spell == Spells.STARLIGHT_ARRAY) {
            return ModParticles.STARLIGHT.get();
        }
        if (spell == Spells.LIGHT_KINETIC) {
            return ParticleTypes.f_123810_;
        }
        return ParticleTypes.f_175821_; // fallback
    }

    private static void ring(ServerLevel level, ServerPlayer player, float progress,
                             ParticleOptions particle) {
        double radius = ChargeRules.spread(progress);
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // Each particle sits between half and full radius out and within ±0.6 radius vertically.
        // It moves toward the center at 0.3 of its offset: with radius 2, r runs from 1 to 2, and
        // a particle 2 out moves at 0.6.
        for (int i = 0; i < PARTICLES_PER_TICK; i++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double r = radius * (0.5 + player.m_217043_().m_188500_() * 0.5);
            double x = center.f_82479_ + Math.cos(angle) * r;
            double y = center.f_82480_ + (player.m_217043_().m_188500_() - 0.5) * radius * 1.2;
            double z = center.f_82481_ + Math.sin(angle) * r;
            // Count 0: the offsets act as a velocity pulling the particle toward the center.
            level.m_8767_(particle, x, y, z, 0, (center.f_82479_ - x) * 0.3, (center.f_82480_ - y) * 0.3,
                    (center.f_82481_ - z) * 0.3, 1.0);
        }
    }
}
