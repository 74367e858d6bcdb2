package com.mivolia.magic.common.spell;

import java.util.List;

/**
 * MOONLIGHT · The fairy cake.
 *
 * <p>Each eaten slice has independent chances to yield a buff, a little
 * Enlightenment, or a spec of Power.
 *
 * <p>Pure policy, separated from the item wiring so the chances are
 * unit-testable.
 */
public final class FairyCakeRules {

    private FairyCakeRules() {
        throw new AssertionError("No instances.");
    }

    // ─── the food face of one slice ─────────────────────────────────────
    /** Nutrition restored per eaten slice. */
    public static final int NUTRITION = 2;
    /** Saturation per eaten slice. */
    public static final float SATURATION = 0.1f;
    public static final int MAX_BITES = 6;

    /** The whole cake is this many slices: one bite per slice. */
    public static int slicesPerCake() { return 7; }

    // ─── the independent per-slice rolls ───────────────────────────────

    /** Chance a slice grants a buff. */
    public static final float BUFF_CHANCE = 0.30f;
    /** The granted buff's length (ticks). */
    public static final int BUFF_TICKS = 1200;
    /** The granted buff's amplifier (0 = level I). */
    public static final int BUFF_AMPLIFIER = 0;
    /** The buffs a cake may grant — one picked uniformly per buff. */
    public static final List<String> BUFF_POOL = List.of(
            "minecraft:strength", "minecraft:speed", "minecraft:resistance",
            "minecraft:regeneration", "minecraft:fire_resistance",
            "minecraft:water_breathing", "minecraft:night_vision",
            "minecraft:jump_boost", "minecraft:luck", "minecraft:health_boost");

    /** Chance a slice grants a little Enlightenment. */
    public static final float ENLIGHTENMENT_CHANCE = 0.10f;
    /** Enlightenment points granted. */
    public static final long ENLIGHTENMENT_POINTS = 1L;

    /** Chance a slice grants a spec of Power. */
    public static final float POWER_CHANCE = 0.05f;
    /** Power points granted. */
    public static final long POWER_POINTS = 10L;

    /**
     * One slice's outcome: which buff (if any), and any Eng/Power granted. Each
     * boon is independent — a slice can give a buff, a bit of Enlightenment, a
     * spec of Power, any two, all three, or nothing at all.
     *
     * @param buffId   buff id, or {@code null} for no buff
     * @param enlightenment Enlightenment points granted (0 = none)
     * @param power    Power points granted (0 = none)
     */
    public record Slice(String buffId, long enlightenment, long power) {

        /** True when this slice granted a buff. */
        public boolean givesBuff() { return buffId != null; }

        /** True when this slice granted anything at all (a buff, Eng, or Power). */
        public boolean givesAnything() {
            // A slice with any positive point grant counts, even without a buff.
            return buffId != null || enlightenment > 0L || power > 0L;
        }
    }

    /**
     * Decides one slice from four independent rolls in {@code [0, 1)}. {@code
     * buffRoll < BUFF_CHANCE} grants a buff, with {@code pickRoll} choosing which
     * from the pool. Each boon is its OWN roll + threshold, so they stack
     * independently. Pure.
     */
    public static Slice roll(float buffRoll, float pickRoll,
                             float enlightenmentRoll, float powerRoll) {
        // A strict less-than on a roll in [0, 1) gives exactly a 30% chance. The buff is picked
        // with pickRoll, not buffRoll: reusing buffRoll would only reach values below 0.30, and so
        // only the first three pool entries.
        String buff = buffRoll < BUFF_CHANCE ? buffFor(pickRoll) : null;
        // Independent of the buff roll: a 10% chance of 1 point.
        long enlightenment = enlightenmentRoll < ENLIGHTENMENT_CHANCE ? ENLIGHTENMENT_POINTS : 0L;
        // A 5% chance of 10 Power points, independent of the other two rolls.
        long power = powerRoll < POWER_CHANCE ? POWER_POINTS : 0L;
        return new Slice(buff, enlightenment, power);
    }

    /**
     * The buff for a pick roll in {@code [0, 1)}, index over the pool.
     * Clamped so an out-of-range or NaN roll can't index past either end.
     * Pure + testable on its own.
     */
    public static String buffFor(float pick) {
        // NaN fails every comparison, so pick < 0 is false for it, and the isNaN check maps it to
        // 0.
        double clamped = pick < 0 || Double.isNaN(pick) ? 0.0 : pick;
        // Math.nextDown(1.0) is the largest double below 1, so a roll of 1.0 or more maps to the
        // last entry rather than index 10.
        if (clamped >= 1.0) clamped = Math.nextDown(1.0);
        // Each entry covers a tenth of the range. For example, pick 0.57 gives index 5,
        // "minecraft:water_breathing". The order of BUFF_POOL decides which id each roll range
        // yields.
        int index = (int) (clamped * BUFF_POOL.size());
        return BUFF_POOL.get(Math.min(index, BUFF_POOL.size() - 1));
    }
}
