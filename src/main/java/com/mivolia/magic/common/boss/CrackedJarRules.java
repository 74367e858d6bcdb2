package com.mivolia.magic.common.boss;

/**
 * Pure Cracked Jar rules. No net.minecraft dependencies.
 *
 * <p>While any of its jars is intact the Cracked Jar's shell lets only
 * {@link #SHELL_DAMAGE_FACTOR} of each blow through. Once the shell has fallen it
 * summons remnants every {@link #SUMMON_INTERVAL_TICKS} ticks, until it reaches its
 * last {@link #LAST_PHASE_RATIO} of health; from then on it stops summoning.</p>
 */
public final class CrackedJarRules {

    // ---- Vessel stats ----

    /** Maximum health. */
    public static final double HEALTH = 240.0;

    /** Armor value. */
    public static final double ARMOR = 10.0;

    /** Share of raw damage that passes through while the shell stands. */
    public static final double SHELL_DAMAGE_FACTOR = 0.2;

    public static final double WIDTH = 1.3;
    public static final double HEIGHT = 2.6;

    // ---- To summon ----

    public static final int JAR_COUNT = 4;
    public static final int SIP_INTERVAL_TICKS = 80;
    public static final float SIP_HEAL = 4.0F;
    public static final int SHELL_BREAK_DELAY_TICKS = 0;
    public static final int SUMMON_INTERVAL_TICKS = 120; // 6 s
    public static final int MAX_REMNANTS = 3;
    public static final float REMNANT_PATCH_HEAL = 8.0F;
    public static final double REMNANT_REACH = 2.0;
    /** The share of health at or below which the vessel is in its last phase — 30%. */
    public static final double LAST_PHASE_RATIO = 0.3;

    // ---- Shockwave ----

    public static final int WAVE_INTERVAL_TICKS = 160;
    public static final int WAVE_WARNING_TICKS = 40;
    public static final double WAVE_RADIUS = 12.0;
    public static final float WAVE_DAMAGE = 10.0F;

    public static final String KEY_MARK = "boss:cracked_jar:key";

    private CrackedJarRules() {
        throw new AssertionError("No instances.");
    }

    /** The shell stands while at least one jar is intact. */
    public static boolean hasShell(int intactJars) {
        // Any count of zero or below means the shell has fallen.
        return intactJars > 0;
    }

    /**
     * Damage the vessel actually takes for a blow dealt against it, given how many
     * jars are still intact. While the shell stands, only {@link #SHELL_DAMAGE_FACTOR}
     * of the blow gets through; non-positive damage counts as none.
     */
    public static float damageTaken(float raw, int intactJars) {
        // Zero or negative blows are cut off here, so the shell factor never turns them into
        // healing.
        if (raw <= 0.0F) {
            return 0.0F;
        }
        // With a jar intact, a 10-point blow deals 2. Once all jars break, the full 10 lands.
        return hasShell(intactJars) ? (float) (raw * SHELL_DAMAGE_FACTOR) : raw;
    }

    /** True once the vessel is in its last phase. */
    public static boolean lastPhase(double health, double maxHealth) {
        // A non-positive maximum never counts as last phase, and division by zero is avoided. The
        // bound is inclusive: 72 of 240 is exactly 0.3, so it is the last phase.
        return maxHealth > 0.0 && health / maxHealth <= LAST_PHASE_RATIO;
    }

    /** Summoning is possible only once the shell has fallen and outside the last phase. */
    public static boolean canSummon(int intactJars, double health, double maxHealth) {
        // Summoning is open only between the shell falling and health dropping to 30%. Before and
        // after that window it stays shut.
        return !hasShell(intactJars) && !lastPhase(health, maxHealth);
    }
}
