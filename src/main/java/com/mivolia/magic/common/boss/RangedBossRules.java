package com.mivolia.magic.common.boss;

/**
 * The ranged bosses' shared casting rules, pure and framework-free: when a boss may
 * throw its ranged skill from here, and the tuning of the fired orb.
 */
public final class RangedBossRules {

    /** The farthest a boss will fire from. */
    public static final double RANGE = 32.0;
    /** Minimum casting distance for a boss that keeps out of melee. */
    public static final double MELEE_MIN_RANGE = 4.0;
    /** Minimum casting distance for a boss that casts at any range. */
    public static final double ANY_MIN_RANGE = 1.0;

    // ---- The fired orb ----

    /** One second of telegraph before the orb lands. */
    public static final int WARNING_TICKS = 20;
    /** Ticks between casts. */
    public static final int COOLDOWN_TICKS = 80;
    /** The ground the burst can reach. */
    public static final double RADIUS = 2.5;
    /** Damage dealt by the burst. */
    public static final float DAMAGE = 6.0F;
    /** Seconds a hit target burns. */
    public static final int FIRE_SECONDS = 4;

    private RangedBossRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * May a ranged boss cast from here, right now?
     *
     * @param distanceSq squared distance to the target
     * @param minRange {@link #MELEE_MIN_RANGE} for a boss that circles, {@link #ANY_MIN_RANGE} for one that does not
     */
    public static boolean canCast(double distanceSq, double minRange, boolean hasLineOfSight,
                                  long now, long nextAllowedAt) {
        // Both sides are compared squared, so callers pass the squared distance. Both ends are
        // inclusive: a circling boss casts from 16 to 1024 squared blocks. It may cast on the very
        // tick nextAllowedAt is reached. This method never moves nextAllowedAt itself.
        return hasLineOfSight
                && distanceSq >= minRange * minRange
                && distanceSq <= RANGE * RANGE
                && now >= nextAllowedAt;
    }
}
