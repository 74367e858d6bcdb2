package com.mivolia.magic.common.spell;

/**
 * Rules for which targets the Move spell may grab.
 */
public final class MoveGrabRules {
    public enum Target {
        ITEM,
        FRIENDLY,
        NEUTRAL,
        HOSTILE,
        PLAYER,
        FORBIDDEN
    }

    private MoveGrabRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * @return true when the level may move this target type.
     */
    public static boolean canGrab(final Target target, final SpellLevel level) {
        // There is no default branch, so every Target must appear here. Hostiles need Waxing or
        // higher, and FORBIDDEN is refused at every level. level is read only for HOSTILE.
        return switch (target) {
            case ITEM, FRIENDLY, NEUTRAL, PLAYER -> true;
            case HOSTILE -> level.rank() >= SpellLevel.WAXING.rank();
            case FORBIDDEN -> false;
        };
    }

    /**
     * Maximum supported level for the move spell.
     */
    public static final SpellLevel MAX_LEVEL = SpellLevel.MOON_GOD;
}
