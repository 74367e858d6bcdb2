package com.mivolia.magic.common.spell;

/**
 * Growth trial odds: a plant takes its next step when a roll falls under
 * the level's success chance.
 */
public final class GrowthCost {
    public static final long CIRCLE_PRICE = 100L;
    /** Base success chance of the growth trial. */
    public static final float AGE_SUCCESS_CHANCE = 0.25F;
    /** Waxing and above: the trial is a coin flip. */
    public static final float AGE_SUCCESS_CHANCE_WAXING = 0.5F;

    private GrowthCost() {
        throw new AssertionError("No instances.");
    }

    /** Trial odds for a level. Full and above: certain;
     *  Waxing coin-flips; everything else gets the base chance. */
    public static float ageSuccessChance(SpellLevel level) {
        // Full is tested before Waxing because Full also ranks at or above Waxing. Swapping the
        // two lines would give Full a coin flip.
        if (level != null && level.rank() >= SpellLevel.FULL.rank()) return 1.0F;
        if (level != null && level.rank() >= SpellLevel.WAXING.rank()) return AGE_SUCCESS_CHANCE_WAXING;
        return AGE_SUCCESS_CHANCE;
    }

    /** Roll: does the plant take the next step? */
    public static boolean agesUpFor(SpellLevel level, float roll) {
        float chance = ageSuccessChance(level);
        // Rolls are expected in [0, 1). A negative roll never passes. At chance 1.0, every roll in
        // that range passes.
        return roll >= 0.0F && roll < chance;
    }

    /** The Crescent trial. */
    public static boolean agesUp(float roll) {
        return agesUpFor(SpellLevel.CRESCENT, roll);
    }
}
