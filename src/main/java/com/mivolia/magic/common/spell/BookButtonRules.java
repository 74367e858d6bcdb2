/*
 * Chooses what a spell book button does and whether it can be clicked. Unknown spells get LEARN,
 * and known ones get UPGRADE until their level reaches the spell's max, then MAXED.
 */
package com.mivolia.magic.common.spell;

public final class BookButtonRules {

    public enum Action {
        LEARN,
        UPGRADE,
        MAXED
    }

    private BookButtonRules() {
        throw new AssertionError("No instances.");
    }

    public static Action actionFor(boolean known, boolean hasNextLevel) {
        if (!known) {
            return Action.LEARN;
        }
        return hasNextLevel ? Action.UPGRADE : Action.MAXED;
    }

    public static boolean hasNextLevel(Spell spell, SpellLevel current) {
        return current.rank() < Spells.maxLevel(spell).rank();
    }

    public static boolean enabled(Action action, boolean affordable, boolean rankAllows) {
        if (action == Action.MAXED) {
            return false;
        }
        // Rank limits gate only learning: an upgrade needs just affordability, and MAXED is always
        // disabled.
        if (action == Action.LEARN && !rankAllows) {
            return false;
        }
        return affordable;
    }

    public static String maxedTextKey(Spell spell) {
        // Spells that cannot upgrade at all show the single-level text instead of the maxed text.
        return Spells.canUpgrade(spell)
                ? "moonlight_magic.book.upgrade.maxed"
                : "moonlight_magic.book.upgrade.single";
    }
}
