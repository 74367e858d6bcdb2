/*
 * Turns an absolute day-time tick count into night measures: the tick within a 24000-tick day, a
 * night flag, and an intensity that rises and falls linearly across the night. exposure raises
 * that intensity to a clamped floor, and effectiveMoonlight scales the result by a LunarPhase
 * brightness.
 */
package com.mivolia.magic.common.moon;

public final class MoonlightMath {

    public static final long TICKS_PER_DAY = 24000L;

    public static final long DUSK = 13000L;

    public static final long DAWN = 23000L;

    private MoonlightMath() {
        throw new AssertionError("No instances.");
    }

    public static long timeOfDay(long dayTime) {
        return Math.floorMod(dayTime, TICKS_PER_DAY);
    }

    public static boolean isNight(long dayTime) {
        long time = timeOfDay(dayTime);
        return time >= DUSK && time < DAWN;
    }

    public static float dayProgress(long dayTime) {
        return timeOfDay(dayTime) / (float) TICKS_PER_DAY;
    }

    public static float nightIntensity(long dayTime) {
        long time = timeOfDay(dayTime);
        if (time < DUSK || time >= DAWN) {
            return 0.0f;
        }
        double peak = (DUSK + DAWN) / 2.0;
        double half = (DAWN - DUSK) / 2.0;
        // The intensity forms a triangle from DUSK to DAWN with its peak at 18000 and a half-width
        // of 5000; at tick 15500 the ramp is 1 - 2500/5000 = 0.5.
        double ramp = 1.0 - Math.abs(time - peak) / half;
        return (float) Math.max(0.0, Math.min(1.0, ramp));
    }

    public static float exposure(long dayTime, float daylightFloor) {
        // The floor is clamped to 0..1, so a floor of 1 or more makes exposure 1 at any hour.
        float floor = Math.max(0.0f, Math.min(1.0f, daylightFloor));
        return Math.max(nightIntensity(dayTime), floor);
    }

    public static float effectiveMoonlight(long dayTime, LunarPhase phase, float daylightFloor) {
        // A null phase yields no light instead of throwing.
        if (phase == null) {
            return 0.0f;
        }
        return exposure(dayTime, daylightFloor) * phase.brightness();
    }

    public static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
