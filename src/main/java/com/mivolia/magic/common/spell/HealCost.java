package com.mivolia.magic.common.spell;

/**
 * What a heal costs, as a pure function.
 *
 * <p>25 per HP healed; double that for a target above half health; undead
 * pay half, with a floor of 1.
 */
public final class HealCost {

    /**
     * 50 is two HP at PER_HP.
     */
    public static final long PER_HEART = 50L;

    /** Per HP healed, for a target not above half health. */
    public static final long PER_HP = 25L;

    /** Above this fraction of max health the rate doubles. */
    public static final float HEALTHY_THRESHOLD = 0.5f;

    public static final long HEALTHY_MULTIPLIER = 2L;

    /** Undead targets pay the base cost divided by this. */
    public static final long UNDEAD_DIVISOR = 2L;

    public static final int TICKS_PER_HP = 10;

    private HealCost() {
        throw new AssertionError("No instances.");
    }

    /**
     * Cost to heal a target at {@code healthBefore} by {@code hp} HP.
     */
    public static long forHp(int hp, float healthBefore, float maxHealth, boolean undead) {
        if (hp <= 0) {
            return 0L;
        }
        // hp is widened to long before the multiply. 4 HP costs 100, 200 for a healthy target and
        // 50 for an undead one.
        long base = hp * PER_HP;
        if (undead) {
            // At least 1 per heal so it never rounds to free.
            return Math.max(1L, base / UNDEAD_DIVISOR);
        }
        // The test is strictly above half, so a target at exactly half health pays the base rate.
        // A maxHealth of zero or less never counts as healthy.
        boolean healthy = maxHealth > 0f && healthBefore > maxHealth * HEALTHY_THRESHOLD;
        return healthy ? base * HEALTHY_MULTIPLIER : base;
    }

    /**
     * Whether a heal is worth doing: undead while alive, others while below
     * max health.
     */
    public static boolean worthHealing(float healthBefore, float maxHealth, boolean undead) {
        // Undead are worth healing at any positive health, even full.
        return undead ? healthBefore > 0f : healthBefore < maxHealth;
    }
}
