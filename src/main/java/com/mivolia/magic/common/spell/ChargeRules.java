/*
 * Covers charge-up timing and its on-screen feedback. Required ticks per spell come from each
 * spell's rules class, and progress is expressed as a 0..1 fraction. That fraction drives a
 * ten-slot text bar and a spread that narrows from 1.3 to 0.2. A charge expires outside 0..200
 * elapsed ticks, and a spell with zero required ticks counts as uncharged.
 */
package com.mivolia.magic.common.spell;

public final class ChargeRules {

    public static final long TIMEOUT_TICKS = 200L;

    public static final int BAR_SLOTS = 10;

    public static final String BAR_FULL = "█";

    public static final String BAR_EMPTY = "░";

    public static final double SPREAD_FAR = 1.3;

    public static final double SPREAD_NEAR = 0.2;

    private ChargeRules() {
        throw new AssertionError("No instances.");
    }

    public static boolean expired(long elapsedTicks) {
        return elapsedTicks < 0L || elapsedTicks > TIMEOUT_TICKS;
    }

    public static int chargeTicksFor(Spell spell) {
        // Uses the CRESCENT level, which only matters for LIGHT_KINETIC because its charge time
        // varies by level.
        return chargeTicksFor(spell, SpellLevel.CRESCENT);
    }

    public static int chargeTicksFor(Spell spell, SpellLevel level) {
        if (spell == null) return 0;
        if (spell == Spells.MOONWHEEL) return MoonWheelRules.CHARGE_TICKS;
        if (spell == Spells.SHADOW_CLONE) return ShadowCloneRules.CHARGE_TICKS;
        if (spell == Spells.MAGIC_CAKE) return MagicCakeRules.CHARGE_TICKS;
        if (spell == Spells.HARVEST_SPRITE) return HarvestSpriteRules.CHARGE_TICKS;
        if (spell == Spells.NANNY_SPRITE) return NannySpriteRules.CHARGE_TICKS;
        if (spell == Spells.HEALING_SPRITE) return HealingSpriteRules.CHARGE_TICKS;
        if (spell == Spells.GUARDIAN_SPRITE) return GuardianSpriteRules.CHARGE_TICKS;
        if (spell == Spells.STARLIGHT_ARRAY) return StarlightArrayRules.CHARGE_TICKS;
        if (spell == Spells.LIGHT_KINETIC) return LightKineticRules.chargeTicks(level);
        if (spell == Spells.FAIRY_ENERGY_BOX) return EnergyBoxRules.CHARGE_TICKS;
        // Any spell not listed needs no charge.
        return 0;
    }

    public static boolean isCharged(Spell spell) {
        return chargeTicksFor(spell) > 0;
    }

    public static float progress(long elapsedTicks, int requiredTicks) {
        // Zero required ticks reads as fully charged at once; otherwise 5 of 20 ticks gives 0.25.
        if (requiredTicks <= 0) return 1.0f;
        if (elapsedTicks <= 0L) return 0.0f;
        if (elapsedTicks >= requiredTicks) return 1.0f;
        return (float) elapsedTicks / (float) requiredTicks;
    }

    public static double spread(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        // The spread is linear in progress: 0.5 gives 1.3 - 1.1 * 0.5 = 0.75.
        return SPREAD_FAR + (SPREAD_NEAR - SPREAD_FAR) * p;
    }

    public static String bar(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        // The filled count is rounded: 0.34 gives 3 full slots and 7 empty, and 0.36 gives 4 full.
        int filled = Math.round(p * BAR_SLOTS);
        StringBuilder b = new StringBuilder(BAR_SLOTS);
        for (int i = 0; i < BAR_SLOTS; i++) b.append(i < filled ? BAR_FULL : BAR_EMPTY);
        return b.toString();
    }

    public static boolean shouldRefresh(long elapsedTicks, int everyTicks) {
        // A value of one or less refreshes every tick; otherwise refreshes happen only at
        // multiples, so every 5 fires at ticks 0, 5 and 10.
        if (everyTicks <= 1) return true;
        return (elapsedTicks % everyTicks) == 0L;
    }
}
