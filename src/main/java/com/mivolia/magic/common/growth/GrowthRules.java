/*
 * Maps a spell level to the size, pacing and per-interval budget of a growth mist, to which extras
 * it unlocks (farmland conversion, placed circles), and to the limits for circles. Levels are
 * compared by rank through atLeast, so any level at or above a threshold gets the higher value.
 * planFor, remaining and shouldGrassify then split each interval's budget between a pending
 * creature and blocks.
 */
package com.mivolia.magic.common.growth;

import com.mivolia.magic.common.spell.SpellLevel;

import java.util.List;

public final class GrowthRules {
    public static final int MIST_RADIUS_CRESCENT = 3;

    public static final int MIST_RADIUS_WAXING = 5;

    public static final int MIST_HEIGHT_CRESCENT = 2;

    public static final int MIST_HEIGHT_WAXING = 3;

    public static final int INTERVAL_TICKS_CRESCENT = 10;

    public static final int INTERVAL_TICKS_WAXING = 5;

    public static final int TARGETS_PER_INTERVAL_CRESCENT = 3;

    public static final int TARGETS_PER_INTERVAL_WAXING = 4;

    public static final float MOON_GOD_DRAIN_MULTIPLIER = 0.6f;

    public static final int CIRCLE_LIFETIME_TICKS = 600;

    public static final int CIRCLE_SETTLE_INTERVAL_TICKS = 10;

    public static final int CIRCLE_RADIUS = 4;

    public static final int CIRCLE_HEIGHT = 4;

    public static final double CIRCLE_FLOOR_SLACK = 1.0;

    public static final int MAX_CIRCLES_PER_PLAYER = 2;

    private GrowthRules() {
        throw new AssertionError("No instances.");
    }

    public static int mistRadius(SpellLevel level) {
        return atLeast(level, SpellLevel.WAXING) ? MIST_RADIUS_WAXING : MIST_RADIUS_CRESCENT;
    }

    public static int mistHeight(SpellLevel level) {
        return atLeast(level, SpellLevel.WAXING) ? MIST_HEIGHT_WAXING : MIST_HEIGHT_CRESCENT;
    }

    public static int intervalTicks(SpellLevel level) {
        return atLeast(level, SpellLevel.WAXING) ? INTERVAL_TICKS_WAXING : INTERVAL_TICKS_CRESCENT;
    }

    public static int targetsPerInterval(SpellLevel level) {
        return atLeast(level, SpellLevel.WAXING) ? TARGETS_PER_INTERVAL_WAXING : TARGETS_PER_INTERVAL_CRESCENT;
    }

    public static float drainMultiplierFor(SpellLevel level) {
        return atLeast(level, SpellLevel.MOON_GOD) ? MOON_GOD_DRAIN_MULTIPLIER : 1.0f;
    }

    public static boolean canConvertFarmland(SpellLevel level) {
        return atLeast(level, SpellLevel.MOON_GOD);
    }

    public static boolean canPlaceCircle(SpellLevel level) {
        return atLeast(level, SpellLevel.FULL);
    }

    public static boolean expired(int lifetime) {
        return lifetime <= 0;
    }

    /**
     * Chooses which circle to drop when a player is at the limit. The strict comparison keeps the
     * first of equal values, and the result is -1 for an empty or all-null list; for example,
     * [300, 120, 120] gives 1.
     */
    public static int indexToReplace(List<Integer> remainingTicks) {
        int chosen = -1;
        int smallest = Integer.MAX_VALUE;
        for (int i = 0; i < remainingTicks.size(); i++) {
            Integer left = remainingTicks.get(i);
            // The entry with the least time left is replaced first; null entries are skipped.
            if (left != null && left < smallest) {
                smallest = left;
                chosen = i;
            }
        }
        return chosen;
    }

    /**
     * A null level fails every threshold, so the getters fall back to the crescent values, a 1.0
     * drain multiplier and no unlocks.
     */
    private static boolean atLeast(SpellLevel level, SpellLevel floor) {
        return level != null && level.rank() >= floor.rank();
    }

    public record Plan(boolean growCreature, int blockBudget) {
    }

    /**
     * A negative per-interval count becomes a zero block budget.
     */
    public static Plan planFor(boolean creaturePending, int perInterval) {
        return new Plan(creaturePending, Math.max(0, perInterval));
    }

    public static int remaining(int grown, int budget) {
        return Math.max(0, budget - grown);
    }

    /**
     * True only when nothing grew this interval, including when the count is negative.
     */
    public static boolean shouldGrassify(int grown) {
        return grown <= 0;
    }
}
