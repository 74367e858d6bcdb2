/*
 * Energy cost to break a block from its hardness: 2 plus 8 per hardness point, rounded. A negative
 * hardness marks an unbreakable block, which costs a flat 800.
 */
package com.mivolia.magic.common.spell;

public final class DestroyCost {


    public static final long BASE = 2;

    public static final double PER_HARDNESS = 8.0;

    public static final long UNBREAKABLE = 800L;

    private DestroyCost() {
        throw new AssertionError("No instances.");
    }


    public static long energyFor(float hardness) {
        if (hardness < 0f) return UNBREAKABLE;
        // Hardness 1.5 costs 2 + 12 = 14; the max with BASE keeps the cost at 2 or more.
        return Math.max(BASE, Math.round(BASE + PER_HARDNESS * hardness));
    }

    public static long unbreakableCharge(long held) {
        // Clamps a held amount into 0..800.
        return Math.max(0L, Math.min(held, UNBREAKABLE));
    }


    public static boolean breakable(float hardness) {
        return hardness >= 0f;
    }
}
