package com.mivolia.magic.common.spell;

/**
 * Rules for Moonlight Magic Cake.
 *
 * <p>The player holds use for {@link #CHARGE_TICKS}; a cake within
 * {@link #PLACE_RANGE} is the target, and a completed cast spends
 * {@link #CAST_COST}.
 */
public final class MagicCakeRules {
    /**
     * Hold duration before release counts as a cast. 20 ticks = 1 second.
     */
    public static final int CHARGE_TICKS = 20;

    /**
     * Moonlight energy charged per completed cast on a valid cake.
     */
    public static final long CAST_COST = 70L;

    /**
     * Maximum distance from the player to the cake block.
     */
    public static final double PLACE_RANGE = 8.0;

    /**
     * This class holds constants only. The throwing constructor also stops instantiation through
     * reflection.
     */
    private MagicCakeRules() {
        throw new AssertionError("No instances.");
    }
}
