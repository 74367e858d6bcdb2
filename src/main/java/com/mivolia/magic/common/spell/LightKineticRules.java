/*
 * Maps a spell level to a light blade's charge time, range, damage, true-damage flag and lifetime.
 * Every lookup goes through rank, so a null level is treated as Crescent, and lifetime is derived
 * from range rather than stored.
 */
package com.mivolia.magic.common.spell;

/**
 * Light Kinetic blade numbers — single source of truth for the level table.
 */
public final class LightKineticRules {
    public static final int CHARGE_TICKS = 20;   // Crescent / Waxing
    public static final int CHARGE_TICKS_FULL = 10;
    public static final long CAST_COST = 80L;
    public static final double SPAWN_OFFSET = 1.3;
    public static final double SPEED = 1.0;
    public static final double RANGE_CRESCENT = 16.0;
    public static final double RANGE_WAXING = 24.0;
    public static final float DAMAGE_CRESCENT = 12f;
    public static final float DAMAGE_WAXING = 14f;
    public static final float DAMAGE_FULL = 16f;
    public static final String TRUE_DAMAGE_ID = "light_kinetic_true";

    /** Hit shape, and the blade's visual size. */
    public static final double HIT_RADIUS = 0.5;
    public static final double HIT_HALF_HEIGHT = 1.5;
    public static final double BLADE_VISUAL_LENGTH = 2.5;
    public static final double BLADE_VISUAL_WIDTH = 0.8;

    private LightKineticRules() {
        throw new AssertionError("No instances.");
    }

    public static int chargeTicks(SpellLevel level) {
        // Full and above charge in 10 ticks; every lower level, null included, takes 20.
        return rank(level) >= SpellLevel.FULL.rank() ? CHARGE_TICKS_FULL : CHARGE_TICKS;
    }

    public static double range(SpellLevel level) {
        return rank(level) >= SpellLevel.WAXING.rank() ? RANGE_WAXING : RANGE_CRESCENT;
    }

    public static float damage(SpellLevel level) {
        // Rank minus one, clamped to 0..3. Indexes 2 and 3 both fall to the default arm, so every
        // index past 1 deals DAMAGE_FULL.
        int index = Math.max(0, Math.min(3, rank(level) - 1));
        return switch (index) {
            case 0 -> DAMAGE_CRESCENT;
            case 1 -> DAMAGE_WAXING;
            default -> DAMAGE_FULL;
        };
    }

    public static boolean trueDamage(SpellLevel level) {
        return rank(level) >= SpellLevel.MOON_GOD.rank();
    }

    public static int lifetimeTicks(SpellLevel level) {
        // Range divided by SPEED, rounded up so a fractional quotient still covers the whole
        // range. With SPEED 1.0 this gives 16 ticks for a 16-block range and 24 for a 24-block
        // range.
        return (int) Math.ceil(range(level) / SPEED);
    }

    /** Unknown level counts as Crescent. */
    private static int rank(SpellLevel level) {
        return level == null ? SpellLevel.CRESCENT.rank() : level.rank();
    }
}
