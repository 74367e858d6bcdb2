package com.mivolia.magic.common.spell;

import java.util.List;

/**
 * Regrowth Beam and Regrowth Circle constants.
 *
 * <p><b>Regrowth Beam</b>: a fixed heal per settlement (1, 2 from Waxing up).
 * Undead targets take the same amount, doubled from Waxing up.
 *
 * <p><b>Regrowth Circle</b>: placed from Full level up; settles heal/damage
 * every {@link #CIRCLE_SETTLE_INTERVAL_TICKS} ticks over its lifetime. At most
 * {@link #MAX_CIRCLES_PER_PLAYER} circles live per player; a new one replaces
 * the one closest to expiry. Moon God also grants a health boost.
 */
public final class RegrowRules {
    private RegrowRules() {
        throw new AssertionError("No instances.");
    }

    // ---- Regrowth Beam ----

    /**
     * HP healed per settlement at this level: 1, or 2 from Waxing up.
     */
    public static int beamHealPerSettlement(final SpellLevel level) {
        // Crescent heals 1 per settlement; Waxing and higher heal 2.
        return level.rank() >= SpellLevel.WAXING.rank() ? 2 : 1;
    }

    /**
     * Multiplier on the per settlement heal against undead.
     */
    public static float undeadDamageMultiplier(final SpellLevel level) {
        // Against undead, a Crescent beam deals 1 x 1 = 1 and a Waxing or higher beam deals 2 x 2
        // = 4.
        return level.rank() >= SpellLevel.WAXING.rank() ? 2.0f : 1.0f;
    }

    // ---- Regrowth Circle ----

    /**
     * Circle lifetime in ticks (8 seconds).
     */
    public static final int CIRCLE_LIFETIME_TICKS = 160;

    /**
     * Cadence of heal/damage settlements a live circle performs.
     */
    public static final int CIRCLE_SETTLE_INTERVAL_TICKS = 10;

    /**
     * Power charged per placed circle.
     */
    public static final long CIRCLE_COST = 150L;

    /**
     * Circles alive per caster; a cast with the cap reached replaces the entry
     * closest to expiry.
     */
    public static final int MAX_CIRCLES_PER_PLAYER = 2;

    /**
     * Height of the column above the circle that its settlement covers. The
     * horizontal radius is {@link #circleRadius}.
     */
    public static final double CIRCLE_HEIGHT = 4.0;
    /**
     * Extra reach below the circle, so a target standing slightly lower is still covered.
     */
    public static final double CIRCLE_FLOOR_SLACK = 1.0;

    /**
     * Duration in ticks of the health boost granted at Moon God.
     */
    public static final int BOOST_TICKS = 6000;
    /**
     * Amplifier of the health boost granted at Moon God.
     */
    public static final int BOOST_AMPLIFIER = 4;

    /**
     * Whether this level may place a circle at all (Full or higher).
     */
    public static boolean canPlaceCircle(final SpellLevel level) {
        // level must not be null; every level ranked Full or higher may place a circle.
        return level.rank() >= SpellLevel.FULL.rank();
    }

    /**
     * Circle settlement horizontal radius in blocks: 3, widened to 5 at Moon God.
     */
    public static double circleRadius(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank() ? 5.0 : 3.0;
    }

    /**
     * HP healed per circle settlement: 2, or 4 at Moon God.
     */
    public static int circleHealPerSettlement(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank() ? 4 : 2;
    }

    /**
     * Circle undead damage per settlement: the circle heal times the undead multiplier.
     */
    public static float circleUndeadDamage(final SpellLevel level) {
        // Full deals 2 x 2.0 = 4.0 and Moon God 4 x 2.0 = 8.0. Every level that may place a circle
        // is Waxing or higher, so the multiplier is 2 here.
        return circleHealPerSettlement(level) * undeadDamageMultiplier(level);
    }

    /**
     * Whether a cast grants the health boost (Moon God only).
     */
    public static boolean grantsHealthBoost(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * @return the index of the circle with the fewest remaining ticks, the one
     * a new cast overwrites when the caster is at {@link #MAX_CIRCLES_PER_PLAYER};
     * null entries are skipped, and -1 is returned when none qualifies.
     */
    public static int indexToReplace(final List<Integer> remainingTicks) {
        // An empty or all-null list returns -1. The strict < keeps the lowest index on ties, and
        // an entry equal to Integer.MAX_VALUE is never picked.
        int best = -1;
        int bestRemaining = Integer.MAX_VALUE;
        for (int i = 0; i < remainingTicks.size(); i++) {
            final Integer remaining = remainingTicks.get(i);
            if (remaining == null) {
                continue;
            }
            if (remaining < bestRemaining) {
                bestRemaining = remaining;
                best = i;
            }
        }

        return best;
    }

    /**
     * @return true when a circle with this many lifetime ticks left has expired.
     */
    public static boolean expired(final int lifetimeTicks) {
        // Zero and negative both count as expired.
        return lifetimeTicks <= 0;
    }

    /**
     * @return settlements a full lifetime performs, one per
     * {@link #CIRCLE_SETTLE_INTERVAL_TICKS}.
     */
    public static int settlementsPerLifetime() {
        // 160 / 10 = 16 settlements. Integer division drops any partial interval if the constants
        // stop dividing evenly.
        return CIRCLE_LIFETIME_TICKS / CIRCLE_SETTLE_INTERVAL_TICKS;
    }
}
