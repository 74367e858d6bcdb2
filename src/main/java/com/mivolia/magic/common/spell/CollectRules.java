/*
 * Rates for the collect spell, which fills an energy capacity from moonlight. The active fill time
 * depends on level, and MOON_GOD adds a passive mode. Attenuation multiplies sky light by
 * exposure, brightness and weather factors, each of which is softened from FULL level up.
 * gainPerTick converts a capacity and fill duration into energy per tick, and fillSecondsAt
 * inverts it to report the time to fill.
 */
package com.mivolia.magic.common.spell;

public final class CollectRules {

    public static final float SECONDS_CRESCENT = 40f;
    public static final float SECONDS_WAXING = 30f;
    public static final float SECONDS_FULL = 25f;
    public static final float SECONDS_MOON_GOD_PASSIVE = 60f;

    public static final SpellLevel RELAX_FROM = SpellLevel.FULL;

    public static final SpellLevel PASSIVE_FROM = SpellLevel.MOON_GOD;

    public static final float BASE = 120f;

    private CollectRules() {
        throw new AssertionError("No instances.");
    }

    public static boolean isPassive(SpellLevel level) {
        return level != null && level.rank() >= PASSIVE_FROM.rank();
    }

    public static boolean relaxesAttenuation(SpellLevel level) {
        return level != null && level.rank() >= RELAX_FROM.rank();
    }

    public static float activeSecondsFor(SpellLevel level) {
        // A null level falls back to the slowest duration, 40 seconds.
        if (level == null) return SECONDS_CRESCENT;
        return switch (level) {
            case CRESCENT -> SECONDS_CRESCENT;
            case WAXING -> SECONDS_WAXING;
            case FULL, MOON_GOD -> SECONDS_FULL;
        };
    }

    public static float passiveSecondsFor(SpellLevel level) {
        return isPassive(level) ? SECONDS_MOON_GOD_PASSIVE : 0f;
    }

    public static float multiplierFor(float seconds) {
        // Non-positive durations give zero instead of a division by zero or a negative multiplier.
        if (seconds <= 0f) return 0f;
        return BASE / seconds;
    }

    public static float attenuation(SpellLevel level, float exposure, float brightness, float weather, float sky) {
        float light = Math.max(0f, Math.min(1f, sky));
        // With no sky light there is no gain, whatever the other factors are.
        if (light <= 0f) return 0f;
        boolean relaxes = relaxesAttenuation(level);
        float att = light;
        float[] factors = {exposure, brightness, weather};
        for (float raw : factors) {
            float f = Math.max(0f, Math.min(1f, raw));
            // Relaxed levels map each factor f to (1+f)/2, so a zero factor halves the rate
            // instead of zeroing it. For example, exposure 0.4, brightness 0.5, weather 1 and sky
            // 1 give 0.7 * 0.75 * 1 = 0.525, against 0.2 unrelaxed; sky itself is never relaxed.
            if (relaxes) f = (1f + f) / 2f;
            att *= f;
        }
        return att;
    }

    public static float gainPerTick(long energyCap, float activeSeconds,
                                    SpellLevel level, float exposure, float brightness, float weather, float sky) {
        float rate = attenuation(level, exposure, brightness, weather, sky);
        if (rate <= 0f || energyCap <= 0L) return 0f;
        // Share of capacity per tick at BASE seconds; the multiplier rescales to the active duration.
        float moonTickRate = 1.0f / (BASE * 20f);
        float ratio = multiplierFor(activeSeconds);
        // With capacity 1000, 40 active seconds and full attenuation, the gain is 1000 / 2400 * 3
        // = 1.25 per tick, so the capacity fills in 800 ticks, or 40 seconds.
        return energyCap * moonTickRate * ratio * rate;
    }

    public static float fillSecondsAt(long energyCap, float activeSeconds,
                                      SpellLevel level, float exposure, float brightness, float weather, float sky) {
        float gain = gainPerTick(energyCap, activeSeconds, level, exposure, brightness, weather, sky);
        // Zero gain reports infinity instead of dividing by zero; algebraically the result reduces
        // to activeSeconds divided by attenuation.
        return gain <= 0f ? Float.POSITIVE_INFINITY : (float) energyCap / gain / 20f;
    }

    public static float fillSeconds(float baseSeconds, float attenuation) {
        if (attenuation <= 0f || baseSeconds <= 0f) return Float.POSITIVE_INFINITY;
        return baseSeconds / attenuation;
    }

}
