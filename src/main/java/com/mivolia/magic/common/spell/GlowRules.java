package com.mivolia.magic.common.spell;

public final class GlowRules {
    /** The plain area. */
    public static final int BLOCKS_CRESCENT = 1;
    public static final int BLOCKS_WAXING = 7;
    public static final float FULL_COST_MULTIPLIER = 0.1f;
    public static final SpellLevel FIXED_FROM = SpellLevel.MOON_GOD;
    public static final int FIXED_FORWARD = 2;
    /**
     * At 20 ticks per second, 18,000 ticks is 15 minutes.
     */
    public static final int FIXED_LIFETIME_TICKS = 18_000;
    public static final long FIXED_COST = 40L;

    private GlowRules() {
        throw new AssertionError("No instances.");
    }

    /** Squares lit. Unknown level falls back to the Crescent size. */
    public static int blockCountFor(SpellLevel level) {
        if (level == null) {
            return BLOCKS_CRESCENT;
        }
        // A null level or anything ranked below Waxing lights 1 block. Waxing and every higher
        // rank lights 7.
        return level.rank() >= SpellLevel.WAXING.rank() ? BLOCKS_WAXING : BLOCKS_CRESCENT;
    }

    /** Per-block upkeep multiplier. Unknown level bills the Crescent rate. */
    public static float costMultiplierFor(SpellLevel level) {
        if (level == null) {
            return 1.0f;
        }
        // Full and above pay a tenth of the per-block upkeep. All lower ranks and null pay the
        // whole rate.
        return level.rank() >= SpellLevel.FULL.rank() ? FULL_COST_MULTIPLIER : 1.0f;
    }

    /** Fixed placement: Moon God only. */
    public static boolean canPlaceFixed(SpellLevel level) {
        // The test is by rank, so any level ranked at or above Moon God may place. Null never may.
        return level != null && level.rank() >= FIXED_FROM.rank();
    }
}
