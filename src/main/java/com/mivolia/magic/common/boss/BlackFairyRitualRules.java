package com.mivolia.magic.common.boss;

import com.mivolia.magic.common.moon.LunarPhase;

/**
 * The cost and gating of the <b>Blackened Lunar Fairy (黍黑月光妖精)</b> ritual, pure
 * and framework-free.
 *
 * <h3>Cost</h3>
 * <p>The ritual costs {@link #COST_FRACTION} (20%) of a full Moonlight bar, never less
 * than one point.</p>
 *
 * <h3>When she appears</h3>
 * <p>Awakened + night + a <em>full</em> moon + at least the cost in stored energy.</p>
 */
public final class BlackFairyRitualRules {

    /** The fraction of a full Moonlight bar the ritual consumes — 20%. */
    public static final float COST_FRACTION = 0.20f;

    private BlackFairyRitualRules() {
        throw new AssertionError("No instances.");
    }

    /** The energy the ritual consumes for a bar of the given capacity — never zero. */
    public static long costFor(long capacity) {
        // A zero or negative capacity still costs one point, so the ritual is never free.
        if (capacity <= 0) {
            return 1;
        }
        // Capacity 1000 costs 200. Capacity 2 rounds 0.4 down to 0, and the max raises it to 1.
        return Math.max(1L, Math.round(capacity * (double) COST_FRACTION));
    }

    /** Why a ritual attempt did not fire. */
    public enum Result { OK, NOT_AWAKENED, DAY, NOT_FULL_MOON, NOT_ENOUGH_ENERGY }

    /**
     * Whether the fairy will come for the ritual.
     *
     * @param awakened  the player is awakened
     * @param night     the world is night
     * @param phase     tonight's lunar phase
     * @param stored    the Moonlight energy banked
     * @param capacity  the player's bar capacity
     */
    public static Result check(boolean awakened, boolean night, LunarPhase phase,
                               long stored, long capacity) {
        // Checks run in a fixed order, so the result names the first unmet condition: awakening,
        // then night, then full moon, then energy.
        if (!awakened) {
            return Result.NOT_AWAKENED;
        }
        if (!night) {
            return Result.DAY;
        }
        if (phase == null || !phase.isFull()) {
            return Result.NOT_FULL_MOON;
        }
        // With capacity 0 the cost is 1, so at least one stored point is still needed.
        return stored >= costFor(capacity) ? Result.OK : Result.NOT_ENOUGH_ENERGY;
    }
}
