package com.mivolia.magic.common.spell;

import java.util.Set;

/**
 * The Guardian Sprite's numbers.
 */
public final class GuardianSpriteRules {
    public static final int CHARGE_TICKS = 60;
    public static final float CAST_COST_FRACTION = 0.2F;
    public static final int MAX_SPRITES = 3;
    public static final int LIFETIME_TICKS = 6_000;
    /**
     * 1200 ticks is one minute. wholeMinutes divides by this value.
     */
    public static final int WARN_MINUTE_TICKS = 20 * 60;
    public static final int WARN_TEN_SECONDS_TICKS = 200;
    public static final double AURA_RADIUS = 12.0;
    public static final double AURA_VERTICAL = 8.0;

    public static final float DAMAGE_REDUCTION_CRESCENT = 0.30F;
    public static final float DAMAGE_REDUCTION_FULL = 0.50F;
    public static final float KNOCKBACK_REDUCTION = 0.5F;

    /** How often one duty pulses, and how much its sprites cost each time. */
    public static final int CLEANSE_INTERVAL_TICKS = 20;
    public static final int DEBUFF_CHARGE_COOLDOWN_TICKS = 600;
    /**
     * Each charged effect type costs as many lifetime ticks as the cooldown: 600 ticks, or 30
     * seconds.
     */
    public static final int DEBUFF_CHARGE_COST_TICKS = DEBUFF_CHARGE_COOLDOWN_TICKS;
    public static final int AURA_PARTICLE_INTERVAL_TICKS = 20;

    /** Gap at which a sprite snaps next to its owner instead of crawling over. */
    public static final double TELEPORT_DISTANCE = 24.0;
    /** Ground movement speed. */
    public static final double FOLLOW_SPEED = 0.3;

    /** The status effects treated as control effects. */
    public static final Set<String> CONTROL_EFFECT_IDS = Set.of(
        "minecraft:slowness",
        "minecraft:levitation",
        "minecraft:blindness",
        "minecraft:darkness",
        "minecraft:nausea",
        "moonlight_magic:drenched"
    );

    private GuardianSpriteRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * What one cast of this spell costs: a fraction of capacity, with a
     * floor of 1 for any positive capacity, and zero for no capacity.
     */
    public static long castCost(long capacity) {
        if (capacity <= 0L) {
            return 0L;
        }
        // Capacity 1000 costs 200. Capacity 2 rounds 0.4 down to 0 and is raised to 1.
        return Math.max(1L, Math.round(capacity * CAST_COST_FRACTION));
    }

    public static int maxSprites() {
        return MAX_SPRITES;
    }

    public static float damageReduction(SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.FULL.rank()
            ? DAMAGE_REDUCTION_FULL
            : DAMAGE_REDUCTION_CRESCENT;
    }

    /**
     * Whether harmful effects are cleansed passively: Waxing and Full only.
     * Moon God does not cleanse passively; Crescent does not cleanse at all.
     */
    public static boolean cleansesHarmful(SpellLevel level) {
        if (level == null) {
            return false;
        }
        // The upper bound leaves Moon God out. A null level never cleanses.
        return level.rank() >= SpellLevel.WAXING.rank()
            && level.rank() < SpellLevel.MOON_GOD.rank();
    }

    /** Super armor is Moon God only. */
    public static boolean hasSuperArmor(SpellLevel level) {
        return level == SpellLevel.MOON_GOD;
    }

    /** Crescent through Full take half knockback; Moon God takes none. */
    public static float knockbackFactor(SpellLevel level) {
        // This 0.5F has the same value as KNOCKBACK_REDUCTION. Change both together.
        return hasSuperArmor(level) ? 0.0F : 0.5F;
    }

    /** Whether the effect id is one of {@link #CONTROL_EFFECT_IDS}. */
    public static boolean isControlEffect(String effectId) {
        return effectId != null && CONTROL_EFFECT_IDS.contains(effectId);
    }

    /** Any non-null effect id that is not a control effect. */
    public static boolean chargeableHarmful(String effectId) {
        return effectId != null && !isControlEffect(effectId);
    }

    public static boolean shouldCharge(long lastCharged, long now) {
        // A lastCharged of zero or less means never charged. A clock that moved backwards also
        // charges at once rather than waiting for a cooldown that cannot elapse.
        if (lastCharged <= 0L) {
            return true;
        }
        if (now < lastCharged) {
            return true;
        }
        return now - lastCharged >= DEBUFF_CHARGE_COOLDOWN_TICKS;
    }

    public static long chargeCostTicks(int distinctTypes) {
        if (distinctTypes <= 0) {
            return 0L;
        }
        // Widening to long before multiplying keeps large counts from overflowing int. Three types
        // cost 1800 ticks.
        return (long) distinctTypes * DEBUFF_CHARGE_COST_TICKS;
    }

    public static long lifetimeAfterCharge(long remaining, int distinctTypes) {
        long cost = chargeCostTicks(distinctTypes);
        if (cost <= 0L) {
            // With no cost, a negative remaining value is still clamped to 0.
            return Math.max(0L, remaining);
        }
        // The result is never negative. Remaining 1000 with two types (cost 1200) gives 0.
        if (remaining <= cost) {
            return 0L;
        }
        return remaining - cost;
    }

    public static boolean shouldWarnMinute(long remainingTicks) {
        // The minute window (200, 1200] and the ten-second window (0, 200] do not overlap, so at
        // most one warning applies.
        return remainingTicks > WARN_TEN_SECONDS_TICKS
            && remainingTicks <= WARN_MINUTE_TICKS;
    }

    public static boolean shouldWarnTenSeconds(long remainingTicks) {
        return remainingTicks > 0L && remainingTicks <= WARN_TEN_SECONDS_TICKS;
    }

    public static int wholeMinutes(long ticks) {
        // 3000 ticks gives 2 whole minutes, and wholeSeconds gives (3000 / 20) % 60 = 30, which
        // reads as 2:30.
        return ticks <= 0L ? 0 : (int) (ticks / WARN_MINUTE_TICKS);
    }

    public static int wholeSeconds(long ticks) {
        return ticks <= 0L ? 0 : (int) ((ticks / 20L) % 60L);
    }
}
