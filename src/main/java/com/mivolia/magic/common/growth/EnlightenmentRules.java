package com.mivolia.magic.common.growth;

public final class EnlightenmentRules {
    private EnlightenmentRules() {
        throw new AssertionError("No instances.");
    }

    public static boolean grants(long alreadyFromThisSpell, float roll) {
        if (alreadyFromThisSpell >= 10L) return false;
        if (roll < 0f || roll >= 1f) return false;
        return roll < 0.35f;
    }

    public static long remainingFor(long alreadyFromThisSpell) {
        return Math.max(0L, 10L - alreadyFromThisSpell);
    }

    public static boolean isMaxedOut(long alreadyFromThisSpell) {
        return alreadyFromThisSpell >= 10L;
    }
}
