package com.mivolia.magic.common.spell;

/** Pure cost gate for whirlwind — a flat cost, whatever the level. */
public final class WhirlwindCost {

    private WhirlwindCost() {
        throw new AssertionError("No instances.");
    }

    /** A flat moonsilver cost per cast. */
    public static final long FLAT = 60L;

    /**
     * Takes no level: every cast costs FLAT.
     */
    public static long cost() {
        return FLAT;
    }
}
