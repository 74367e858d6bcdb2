package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.energy.MoonlightGain;
import com.mivolia.magic.common.energy.Weather;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;
import com.mivolia.magic.common.ritual.OffhandRitualRules;
import com.mivolia.magic.common.spell.CollectRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.ritual.RitualIndex;
import com.mivolia.magic.ritual.RitualService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Collect Moonlight — fills the energy pool from moonlight.
 *
 * <p>Two modes share the fill path: the active spell ({@link #tick} with
 * {@link CollectRules#activeSecondsFor}) and a passive mode for players who
 * learned Collect but don't have it active ({@link #passiveTick} with
 * {@link CollectRules#passiveSecondsFor}). The gain depends on sky access,
 * moon phase, time of day and weather. When no gain is possible, the
 * nearest moon phantom is drained instead.
 */
public final class CollectEffect {

    /** Ticks between "occluded" hints while Collect is active. */
    private static final int HINT_INTERVAL_TICKS = 40;

    /** Slower throttle for the passive no-gain hint. */
    private static final int PASSIVE_HINT_INTERVAL_TICKS = 200;

    /** How far upward to scan for an occluding block above the eye. */
    private static final int MAX_OCCLUSION_SCAN = 64;

    private CollectEffect() {
        throw new AssertionError("No instances.");
    }

    /** One tick of active Collect. */
    public static void tick(ServerPlayer player, MoonlightPlayerData data, Spell spell) {
        if (player.m_5833_()) return;
        // Checked before the ritual, so while Weave is active no offhand ritual advances either.
        if (moonlightTakenOverByWeaving(data)) {
            return;
        }
        SpellLevel level = data.spellLevel(spell.id());

        float sky = skyFactor(player);
        // Moonlight is sampled up front because the ritual is fed it; fill() later recomputes its
        // own inputs.
        float moonlight = moonlightFrom(player, sky);
        // A running, waiting or finished ritual takes the whole tick: no fill, no phantom drain
        // and no occluded hint.
        if (tickRitual(player, data, moonlight)) {
            return;
        }

        boolean got = fill(player, data, CollectRules.activeSecondsFor(level), sky);
        // A phantom drain counts as a gain, so the hint is skipped whenever a phantom supplied
        // energy. The hint also needs zero attenuation and fires only when the counter is a
        // multiple of 40.
        if (!got && attenuationOf(player, level, sky) <= 0.0F && player.f_19797_ % HINT_INTERVAL_TICKS == 0) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.collect_occluded"), true);
        }
    }

    /**
     * Runs the ritual matching the offhand item for Collect. Returns
     * {@code true} when the ritual is advancing, waiting, or just produced,
     * so the caller skips the normal fill.
     */
    private static boolean tickRitual(ServerPlayer player, MoonlightPlayerData data, float moonlight) {
        OffhandRitualRules.Ritual ritual = RitualIndex.lookup(player.m_21206_(), Spells.COLLECT.id());
        RitualService.Result result = RitualService.tick(player, data, ritual, moonlight);
        if (result == RitualService.Result.ADVANCING) {
            RitualService.showProgress(player, data, ritual, moonlight);
        }
        if (result == RitualService.Result.PRODUCED) {
            AdvancementService.grant(player, "first_thread");
        }
        // Any other result lets the normal fill run.
        return result == RitualService.Result.ADVANCING
                || result == RitualService.Result.WAITING
                || result == RitualService.Result.PRODUCED;
    }

    /**
     * Whether Weave is active, in which case Collect gathers nothing.
     * Shared by the active and passive paths.
     */
    private static boolean moonlightTakenOverByWeaving(MoonlightPlayerData data) {
        return data.isSpellActive(Spells.WEAVE.id());
    }

    /**
     * Passive Collect for players who have learned the spell but don't have
     * it active. Skipped while Collect itself is active, so {@link #tick}
     * and this never both fill.
     */
    public static void passiveTick(ServerPlayer player, MoonlightPlayerData data) {
        if (player.m_5833_()) return;
        // Returning while Collect is active keeps this from filling on the same tick as tick().
        if (data.isSpellActive(Spells.COLLECT.id())) return;
        if (moonlightTakenOverByWeaving(data)) return;
        if (!data.learnedSpells().contains(Spells.COLLECT.id())) return;

        SpellLevel level = data.spellLevel(Spells.COLLECT.id());
        float seconds = CollectRules.passiveSecondsFor(level);
        float sky = skyFactor(player);

        boolean got = false;
        // With no passive rate the fill is skipped entirely, phantom drain included; the hint
        // below can still fire.
        if (seconds > 0.0F) {
            got = fill(player, data, seconds, sky);
        }

        // Same hint as the active path, throttled to every 200 ticks.
        if (!got && attenuationOf(player, level, sky) <= 0.0F && player.f_19797_ % PASSIVE_HINT_INTERVAL_TICKS == 0) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.collect_occluded"), true);
        }
    }

    /**
     * The attenuation for this caster right now — exposure, moon phase,
     * weather, and sky access (see {@link CollectRules#attenuation}).
     */
    private static float attenuationOf(ServerPlayer player, SpellLevel level, float sky) {
        float exposure = exposure(player);
        float brightness = brightness(player);
        float weather = weather(player).factor();
        return CollectRules.attenuation(level, exposure, brightness, weather, sky);
    }

    /**
     * The shared fill path for active and passive Collect. Grants the
     * fractional gain, or falls back to draining the nearest moon phantom
     * when there is no gain. Returns {@code true} if anything was gained.
     */
    private static boolean fill(ServerPlayer player, MoonlightPlayerData data, float seconds, float sky) {
        float exposure = exposure(player);
        float brightness = brightness(player);
        float weather = weather(player).factor();

        // Only a positive gain fills; zero or less falls through to the phantom drain below.
        float gain = CollectRules.gainPerTick(data.pool().capacity(), seconds,
                data.spellLevel(Spells.COLLECT.id()), exposure, brightness, weather, sky);

        if (gain > 0.0F) {
            data.pool().fillFractional(gain);
            return true;
        }

        // No moonlight to gather: draw from the nearest moon phantom instead.
        return MoonPhantomEffect.drainNearest(player, data) > 0;
    }

    // --- Exposure inputs -----------------------------------------------------

    private static LunarPhase phase(ServerPlayer player) {
        return LunarPhase.fromIndex(player.m_9236_().m_46941_());
    }

    private static Weather weather(ServerPlayer player) {
        Level level = player.m_9236_();
        return Weather.of(level.m_46471_(), level.m_46470_());
    }

    private static float exposure(ServerPlayer player) {
        return MoonlightMath.exposure(player.m_9236_().m_46468_(), MoonlightBalance.DAYLIGHT_EXPOSURE);
    }

    private static float brightness(ServerPlayer player) {
        return MoonlightGain.effectiveBrightness(phase(player));
    }

    /**
     * The sky access factor: 1 when nothing solid is at or above the
     * caster's eye, 0 otherwise (scanning up to the {@code MOTION_BLOCKING}
     * heightmap, at most {@link #MAX_OCCLUSION_SCAN} blocks above the eye).
     */
    public static float skyFactor(ServerPlayer player) {
        // The scan is based at the eye-height argument, not the feet.
        return skyFactor(player.m_9236_(), player.m_20185_(), player.m_20188_(), player.m_20189_());
    }

    /**
     * The sky factor for any position — the same test
     * {@link #skyFactor(ServerPlayer)} runs.
     */
    public static float skyFactor(Level level, double x, double eyeY, double z) {
        // The eye block itself is tested first because the scan below starts one block above it.
        BlockPos eye = BlockPos.m_274561_(x, eyeY, z);
        // A solid block at the eye itself.
        if (level.m_8055_(eye).m_60804_(level, eye)) return 0.0F;

        // Scan from just above the eye up to the heightmap top, capped at
        // MAX_OCCLUSION_SCAN blocks.
        int top = Math.min(
                level.m_5452_(Heightmap.Types.MOTION_BLOCKING, eye).m_123342_(),
                eye.m_123342_() + MAX_OCCLUSION_SCAN);
        // The scan includes top. If the heightmap top is at or below the eye, no block is scanned
        // and the result is 1. Eye at 70 with top 200 checks 71 to 134, and solid blocks higher up
        // are ignored.
        for (int y = eye.m_123342_() + 1; y <= top; y++) {
            BlockPos check = new BlockPos(eye.m_123341_(), y, eye.m_123343_());
            if (level.m_8055_(check).m_60804_(level, check)) return 0.0F;
        }
        return 1.0F;
    }

    /**
     * The moonlight at a world position — sky access times the global
     * factors — for callers with no player to sample.
     */
    public static float moonlightAt(Level level, double x, double y, double z) {
        // The y given is treated as an eye height. No sky access returns 0 before the global
        // factors are sampled.
        float sky = skyFactor(level, x, y, z);
        if (sky <= 0.0F) return 0.0F;
        float exposure = MoonlightMath.exposure(level.m_46468_(), MoonlightBalance.DAYLIGHT_EXPOSURE);
        float brightness = MoonlightGain.effectiveBrightness(LunarPhase.fromIndex(level.m_46941_()));
        float weather = Weather.of(level.m_46471_(), level.m_46470_()).factor();
        return compose(exposure, brightness, weather, sky);
    }

    private static float moonlightFrom(ServerPlayer player, float sky) {
        return compose(exposure(player), brightness(player), weather(player).factor(), sky);
    }

    /** Shared composition for the player sampler and the point sampler. */
    private static float compose(float exposure, float brightness, float weather, float sky) {
        // A plain product, so any factor of 0 gives 0, and the sky factor, only ever 0 or 1, acts
        // as a gate. Exposure 0.5, brightness 0.8, weather 1 and sky 1 give 0.4.
        return exposure * brightness * weather * sky;
    }

}
