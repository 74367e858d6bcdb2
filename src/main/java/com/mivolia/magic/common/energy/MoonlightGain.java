package com.mivolia.magic.common.energy;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;

/**
 * How fast a Son of the Moon regenerates Moonlight energy, pure and framework-free.
 *
 * <p>The gain scales with the moon's exposure, the phase's brightness and the
 * weather: a full moon under a clear sky charges quickly; rain or a thunderstorm
 * yields far less.</p>
 */
public final class MoonlightGain {

    private MoonlightGain() {
        throw new AssertionError("No instances.");
    }

    /**
     * Energy gained for one server tick.
     *
     * @param capacity total energy (MV)
     * @param dayTime  current world daytime
     * @param phase    tonight's lunar phase
     * @param weather  current weather
     * @return energy to add this tick ({@code >= 0})
     */
    public static float perTick(long capacity, long dayTime, LunarPhase phase, Weather weather) {
        // These checks must stay ahead of effectiveBrightness, which dereferences phase.
        // Non-positive capacity also yields nothing.
        if (capacity <= 0 || phase == null || weather == null) {
            return 0f;
        }
        // Regeneration rate relative to the bar's capacity.
        float exposure = MoonlightMath.exposure(dayTime, MoonlightBalance.DAYLIGHT_EXPOSURE);
        float gain = capacity * MoonlightBalance.REGEN_FRACTION_PER_TICK   // capacity / 2400 ticks  →  full ≈ 2 min at peak
                * exposure
                * effectiveBrightness(phase)
                * weather.factor();
        // Keeps the documented non-negative result even if exposure or a factor came back
        // negative. This path therefore never drains the bar.
        return Math.max(0f, gain);
    }

    /**
     * The moon's usable brightness, with a small floor so that even a moon of zero
     * brightness still yields a little Moonlight charge.
     */
    private static final float MIN_BASE_BRIGHTNESS = 0.1f;

    /**
     * Phase must be non-null, since a null here throws NullPointerException. perTick and intensity
     * check for it before calling.
     */
    public static float effectiveBrightness(LunarPhase phase) {
        return Math.max(phase.brightness(), MIN_BASE_BRIGHTNESS);
    }

    /**
     * The moon-power intensity for one server tick.
     *
     * <p>This is the <em>same</em> curve that regenerates the Moonlight bar, without
     * the capacity scaling, so other moon-reactive systems can share it.</p>
     */
    public static float intensity(long dayTime, LunarPhase phase, Weather weather) {
        if (phase == null || weather == null) {
            return 0f;
        }
        float exposure = MoonlightMath.exposure(dayTime, MoonlightBalance.DAYLIGHT_EXPOSURE);
        // This is perTick's product without capacity and REGEN_FRACTION_PER_TICK. At full
        // exposure, a zero-brightness moon in thunder gives 0.1 * 0.15 = 0.015.
        return exposure * effectiveBrightness(phase) * weather.factor();
    }
}
