/*
 * Turns a moonlight value into the chance that moon flax ages on a random tick, and from that
 * chance estimates ages per day and days to reach MAX_AGE. averageMoonlightOverCycle supplies a
 * typical moonlight value by averaging exposure over one day's ticks and brightness over every
 * lunar phase, then multiplying the two means.
 */
package com.mivolia.magic.common.growth;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;

public final class MoonFlaxRules {
    public static final int MAX_AGE = 7;
    public static final float GROWTH_CHANCE = 1.0f;
    public static final float BONE_MEAL_MIN_MOONLIGHT = 0.5f;
    public static final int BONE_MEAL_STAGES = 1;
    public static final float RANDOM_TICKS_PER_DAY = 17.578125f;

    private MoonFlaxRules() {
        throw new AssertionError("No instances.");
    }

    public static float growthChance(float moonlight) {
        // Written as a negated greater-than so that NaN and non-positive moonlight both give zero
        // chance.
        if (!(moonlight > 0.0f)) return 0.0f;
        return Math.min(1.0f, moonlight * GROWTH_CHANCE);
    }

    public static boolean grows(float moonlight, float roll) {
        return roll < growthChance(moonlight);
    }

    public static boolean canBonemeal(float moonlight) {
        return moonlight >= BONE_MEAL_MIN_MOONLIGHT;
    }

    public static float agesPerDay(float averageMoonlight) {
        return RANDOM_TICKS_PER_DAY * growthChance(averageMoonlight);
    }

    /**
     * With no daily growth the result is positive infinity, not a division by zero. For example,
     * 3.5 ages per day gives 7 / 3.5 = 2 days.
     */
    public static float daysToRipe(float averageMoonlight) {
        float perDay = agesPerDay(averageMoonlight);
        if (perDay <= 0f) return Float.POSITIVE_INFINITY;
        return (float) MAX_AGE / perDay;
    }

    public static float averageMoonlightOverCycle() {
        double exposureSum = 0.0;
        for (long tick = 0; tick < MoonlightMath.TICKS_PER_DAY; tick++) {
            exposureSum += MoonlightMath.exposure(tick, MoonlightBalance.DAYLIGHT_EXPOSURE);
        }
        float exposureMean = (float) (exposureSum / MoonlightMath.TICKS_PER_DAY);

        float brightnessSum = 0f;
        for (LunarPhase phase : LunarPhase.values()) {
            // Each phase's brightness is raised to the floor before averaging, so dark phases
            // still add light.
            brightnessSum += Math.max(phase.brightness(), MoonlightBalance.MOONLIGHT_BRIGHTNESS_FLOOR);
        }
        float brightnessMean = brightnessSum / LunarPhase.values().length;

        return exposureMean * brightnessMean;
    }
}
