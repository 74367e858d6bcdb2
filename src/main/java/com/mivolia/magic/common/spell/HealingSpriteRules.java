package com.mivolia.magic.common.spell;

/**
 * Healing Sprite constants — one source of truth for both sides.
 */
public final class HealingSpriteRules {

    public static final int CHARGE_TICKS = 60;

    /** Battery reserved per sprite, as a fraction of max capacity. */
    public static final float BATTERY_FRACTION = 0.2f;

    /**
     * One-shot cast surcharge, as a fraction of max capacity — charged
     * on top of the battery reservation.
     */
    public static final float CAST_FEE_FRACTION = 0.1f;

    /** Battery plus fee: the full one-cast need. */
    public static final float CAST_COST_FRACTION = 0.3f;

    public static final float IDLE_DRAIN_PER_SECOND = 5.0f;

    public static final float MOON_INCOME_PER_SECOND = 0.5f;

    public static final float HEAL_PER_SECOND = 2.0f;

    public static final float COST_PER_HP_CRESCENT = 25.0f;
    public static final float COST_PER_HP_WAXING = 12.5f;

    public static final int MAX_SPRITES_CRESCENT = 3;
    public static final int MAX_SPRITES_FULL = 5;

    /** Healing math cadence. */
    public static final int SETTLE_INTERVAL_TICKS = 20;

    public static final double HEAL_RANGE = 16.0;

    /** Phantom refill: 12.5% of max battery per second. */
    public static final float PHANTOM_REFILL_FRACTION_PER_SECOND = 0.125f;

    public static final float LOW_BATTERY = 0.125f;

    public static final int TIER_SYNC_INTERVAL_TICKS = 10;
    public static final int AMBIENT_INTERVAL_TICKS = 40;
    public static final double TELEPORT_DISTANCE = 24.0;
    public static final double FOLLOW_SPEED = 0.3;

    private HealingSpriteRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Stored mana to reserve for a sprite: 20% of max capacity.
     * Floor of 1 so a live 1-cap source still yields a real reserve (and a real
     * cost); zero capacity → zero.
     */
    public static long batteryFor(long capacity) {
        if (capacity <= 0L) {
            return 0L;
        }
        // Capacity 1000 reserves 200. Capacity 1 rounds 0.2 down to 0 and is raised to 1.
        return Math.max(1L, Math.round(capacity * BATTERY_FRACTION));
    }

    /** Surcharge for a one-shot cast: 10% of max, floor 1. */
    public static long castFeeFor(long capacity) {
        if (capacity <= 0L) {
            return 0L;
        }
        return Math.max(1L, Math.round(capacity * CAST_FEE_FRACTION));
    }

    /** The mana one cast withdraws: the battery reservation plus the fee. */
    public static long castCostFor(long capacity) {
        // Each part has its own floor, so the total is not always 0.3 × capacity. 1000 gives 200 +
        // 100 = 300, but 1 gives 1 + 1 = 2.
        return batteryFor(capacity) + castFeeFor(capacity);
    }

    public static float costPerHp(SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.WAXING.rank()
            ? COST_PER_HP_WAXING
            : COST_PER_HP_CRESCENT;
    }

    public static float healPerSecond(SpellLevel level) {
        // The level is ignored, so every level heals at the same rate.
        return HEAL_PER_SECOND;
    }

    public static int maxSprites(SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.FULL.rank()
            ? MAX_SPRITES_FULL
            : MAX_SPRITES_CRESCENT;
    }

    /** Moon God: zero idle drain. */
    public static float idleDrainPerSecond(SpellLevel level) {
        // Ranked at or above Moon God means no idle drain. Null drains at the full rate.
        return level != null && level.rank() >= SpellLevel.MOON_GOD.rank()
            ? 0.0f
            : IDLE_DRAIN_PER_SECOND;
    }

    public static float moonIncomePerSecond(float moonlightFactor) {
        // A moonlight factor of zero or less gives nothing. A factor of 2 gives 1 per second.
        return moonlightFactor <= 0 ? 0 : MOON_INCOME_PER_SECOND * moonlightFactor;
    }

    public static double phantomRefillPerSecond(long maxBattery) {
        if (maxBattery <= 0L) {
            return 0.0;
        }
        // The literal 0.125 matches PHANTOM_REFILL_FRACTION_PER_SECOND. A battery of 200 refills
        // at 25 per second.
        return maxBattery * 0.125;
    }

    /** Missing HP (max − current). */
    public static float healableHp(float health, float maxHealth) {
        // Health above the maximum gives 0, never a negative amount.
        return maxHealth <= 0f ? 0f : Math.max(0f, maxHealth - health);
    }

    /** Battery cost for an HP amount. */
    public static float healCost(float hp, SpellLevel level) {
        return hp <= 0f ? 0f : hp * costPerHp(level);
    }

    /** HP the remaining battery can still heal. */
    public static float remainingHealHp(double battery, SpellLevel level) {
        // A battery of 100 heals 4 HP at Crescent's 25 per HP and 8 HP at Waxing's 12.5.
        return battery <= 0d ? 0f : (float) (battery / costPerHp(level));
    }

    public static float storedFraction(double battery, double maxBattery) {
        return maxBattery <= 0d ? 0f : (float) Math.max(0d, Math.min(1d, battery / maxBattery));
    }

    public static boolean isLowBattery(double battery, double maxBattery) {
        // An empty battery is never "low", matching HarvestSpriteRules.
        return battery > 0d && storedFraction(battery, maxBattery) < LOW_BATTERY;
    }
}
