package com.mivolia.magic.common.spell;

/**
 * Spell-focus policy: which spells must keep the wand in hand ("maintain
 * focus") and continue only while they do. All other spells are fire-and-
 * forget — the cast persists without the wand.
 *
 * <p>Pure + tested. The single focus-spell today is collect.
 */
public final class FocusRules {

    private FocusRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Continue a channel this tick? Only while the caster still holds the wand
     * AND the spell is still selected.
     */
    public static boolean maintainsFocus(boolean holdingWand, boolean stillSelected) {
        // Both conditions are needed on every tick; losing either one ends the channel.
        return holdingWand && stillSelected;
    }

    /** Does this spell need the wand held after the cast? (collect only) */
    public static boolean requiresFocus(Spell spell) {
        // Compared by id, so any Spell carrying collect's id needs focus. A null spell never does.
        return spell != null && Spells.COLLECT.id().equals(spell.id());
    }
}
