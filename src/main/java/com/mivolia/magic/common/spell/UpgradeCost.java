package com.mivolia.magic.common.spell;

import com.mivolia.magic.common.MoonlightBalance;

/** Pure cost of raising a spell by one level, paid in moonlight power. */
public final class UpgradeCost {

    private UpgradeCost() {
        throw new AssertionError("No instances.");
    }

    /** Moonlight power per upgrade. */
    public static final long PER_UPGRADE = MoonlightBalance.POWER_COST_PER_UPGRADE;

    /** No upgrade possible (already at the spell's max level). */
    public static final long NONE = -1L;

    /** Cost of going from {@code current} to the next level; {@link #NONE} at or past {@code max}. */
    public static long forNext(SpellLevel current, SpellLevel max) {
        // A null level counts as "no upgrade" rather than an error. Below the max, every step
        // costs the same flat amount.
        if (current == null || max == null || current.rank() >= max.rank()) return NONE;
        return PER_UPGRADE;
    }
}
