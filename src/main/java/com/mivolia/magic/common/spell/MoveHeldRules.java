package com.mivolia.magic.common.spell;

/**
 * Rules for which moves may pass through blocks and how many may be held.
 */
public final class MoveHeldRules {
    private MoveHeldRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Full and Moon God can pass held items through blocks.
     */
    public static boolean passesThroughBlocks(final SpellLevel level) {
        // The check compares rank, so every level at or above Full passes.
        return level.rank() >= SpellLevel.FULL.rank();
    }

    /**
     * Moon God only, earlier levels hold just one move at a time.
     */
    public static boolean canHoldMultiple(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * Moon God holds up to five moves; every other level holds one.
     */
    public static int maxHeldCount(final SpellLevel level) {
        // The cap follows canHoldMultiple, so the two cannot disagree: 5 at Moon God, 1 otherwise.
        return canHoldMultiple(level) ? 5 : 1;
    }
}
