/*
 * Decides whether one cast grants enlightenment, limiting how much a single spell can award in
 * total through the shared cap in MoonlightBalance.
 */
package com.mivolia.magic.common.growth;

import com.mivolia.magic.common.MoonlightBalance;

public final class EnlightenmentRules {
    private EnlightenmentRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * The roll is expected to be uniform in [0, 1). Rolls outside that range never grant, and
     * neither does a spell that has already reached the cap.
     */
    public static boolean grants(long alreadyFromThisSpell, float roll) {
        if (alreadyFromThisSpell >= MoonlightBalance.ENLIGHTENMENT_CAP_PER_SPELL) return false;
        if (roll < 0f || roll >= 1f) return false;
        return roll < MoonlightBalance.ENLIGHTENMENT_CHANCE_PER_CAST;
    }

    public static long remainingFor(long alreadyFromThisSpell) {
        return Math.max(0L, MoonlightBalance.ENLIGHTENMENT_CAP_PER_SPELL - alreadyFromThisSpell);
    }

    public static boolean isMaxedOut(long alreadyFromThisSpell) {
        return alreadyFromThisSpell >= MoonlightBalance.ENLIGHTENMENT_CAP_PER_SPELL;
    }
}
