/*
 * Fixed tuning and small checks for a single-target bolt: an aim cone, a range limit, linear
 * damage falloff, cooldown and charge timing. The cooldown works by storing nextReadyAt as a tick
 * and later passing the current tick and that stored value to ready.
 */
package com.mivolia.magic.common.spell;

public final class BlackBoltRules {

    public static final double AIM_TOLERANCE_RADIANS = 0.55;

    public static final double CAST_RANGE = 16.0;

    public static final float DAMAGE = 6.0f;

    public static final float MIN_DAMAGE = 2.0f;

    public static final int COOLDOWN_TICKS = 60;

    public static final int CHARGE_TICKS = 15;

    public static final int MAX_TARGETS = 1;

    public static final int SHOCK_SLOWNESS_AMPLIFIER = 0;

    public static final int SHOCK_SLOWNESS_TICKS = 60;

    public static final int ELITE_POWER_ORB_VALUE = 20;

    private BlackBoltRules() {
        throw new AssertionError("No instances.");
    }

    public static double aimCosineThreshold() {
        // Compare the dot product of the normalized aim and target directions against this value;
        // cos 0.55 is about 0.85.
        return Math.cos(AIM_TOLERANCE_RADIANS);
    }

    public static boolean inRange(double distanceSqr) {
        // Takes a squared distance so callers can skip a square root; the limit is 16 squared,
        // 256.
        return distanceSqr >= 0.0 && distanceSqr <= CAST_RANGE * CAST_RANGE;
    }

    public static float damageAtRange(double distance) {
        if (!(distance >= 0.0)) {
            return MIN_DAMAGE;
        }
        // Damage falls linearly from 6 at distance 0 to 2 at 16 and beyond, so distance 8 gives 4;
        // a NaN or negative distance gets the minimum.
        double t = distance / CAST_RANGE;
        if (t > 1.0) {
            t = 1.0;
        }
        return (float) (DAMAGE - (DAMAGE - MIN_DAMAGE) * t);
    }

    public static boolean ready(long spellTicks, long lastCastAtTick) {
        return spellTicks >= lastCastAtTick;
    }

    public static long nextReadyAt(long spellTicks) {
        return spellTicks + COOLDOWN_TICKS;
    }

    public static boolean chargeComplete(long chargedTicks) {
        return chargedTicks >= CHARGE_TICKS;
    }
}
