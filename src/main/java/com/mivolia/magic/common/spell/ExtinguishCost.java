package com.mivolia.magic.common.spell;

/** Pure cost gate for extinguish — a flat cost, but an empty cast is refused. */
public final class ExtinguishCost {

    private ExtinguishCost() {
        throw new AssertionError("No instances.");
    }

    /** A flat moonsilver cost regardless of fire count. */
    public static final long FLAT = 25L;

    /** Worth spending only if at least one fire, projectile or creeper is
     *  dealt with. */
    public static boolean worthwhile(int fires, int projectiles, int creepers) {
        // The flat cost is spent only when at least one of the three counts is positive; a single
        // hit is enough.
        return fires > 0 || projectiles > 0 || creepers > 0;
    }
}
