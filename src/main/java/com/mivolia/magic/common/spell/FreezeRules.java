package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Extra-freeze rules — the per-level potency of the freeze.
 *
 * <ul>
 *   <li><b>Waxing</b> — the after-slow engages.</li>
 *   <li><b>Full Moon</b> — freeze length lifts to
 *       {@link #FREEZE_TICKS_FULL}.</li>
 *   <li><b>Moon-god</b> — the blizzard engages.</li>
 * </ul>
 * Extra damage per beat grows by level (0/+1/+2/+3 from Crescent to Moon-god).
 * Pure functions of the caster's {@link SpellLevel}, unit-testable without a
 * server. Only freeze-specific constants live here.
 */
public final class FreezeRules {

    private FreezeRules() {
        throw new AssertionError("No instances.");
    }

    // ─── Tunables (the rules) ───────────────────────────────────────────

    /** Frost length at the base tier (ticks): 100 ~= 5 seconds. */
    public static final int FREEZE_TICKS_CRESCENT = 100;
    /** Frost length at Full+ (ticks): 160 ≈ 8s. */
    public static final int FREEZE_TICKS_FULL = 160;

    /** Damage cadence: deal one frost beat every this many game ticks. */
    public static final int DAMAGE_INTERVAL_TICKS = 40;

    /** Extra damage per beat by level (Crescent→Moon god). */
    public static final float EXTRA_DAMAGE_CRESCENT = 0.0f;
    public static final float EXTRA_DAMAGE_WAXING = 1.0f;
    public static final float EXTRA_DAMAGE_FULL = 2.0f;
    public static final float EXTRA_DAMAGE_MOON_GOD = 3.0f;

    /** After-slow duration (ticks) — 160 ticks ≈ 8s. */
    public static final int AFTER_SLOW_TICKS = 160;
    /** After-slow amplifier (0-indexed, so level 6). */
    public static final int AFTER_SLOW_AMPLIFIER = 5;

    /** After-slow from Waxing. */
    public static final SpellLevel AFTER_SLOW_FROM = SpellLevel.WAXING;

    /** Blizzard from Moon god. */
    public static final SpellLevel BLIZZARD_FROM = SpellLevel.MOON_GOD;

    /** Blizzard radius (blocks) around the touch point, and its damage
     *  (health points). */
    public static final double BLIZZARD_RADIUS = 4.0;
    public static final float BLIZZARD_DAMAGE = 8.0f; // 4 hearts

    // ─── Pure helpers (unit-testable) ───────────────────────────────────

    /** Frost length for this level: full-length at Full+, base below. */
    public static int freezeTicksFor(SpellLevel level) {
        // A null level gets the base length.
        if (level == null) return FREEZE_TICKS_CRESCENT;
        return level.rank() >= SpellLevel.FULL.rank()
                ? FREEZE_TICKS_FULL
                : FREEZE_TICKS_CRESCENT;
    }

    /** Extra damage per beat for this level (0 at Crescent). */
    public static float extraDamagePerBeat(SpellLevel level) {
        if (level == null) return EXTRA_DAMAGE_CRESCENT;
        // A switch expression over an enum with no default: adding a SpellLevel constant stops
        // this from compiling until that constant gets a case.
        return switch (level) {
            case CRESCENT -> EXTRA_DAMAGE_CRESCENT;
            case WAXING -> EXTRA_DAMAGE_WAXING;
            case FULL -> EXTRA_DAMAGE_FULL;
            case MOON_GOD -> EXTRA_DAMAGE_MOON_GOD;
        };
    }

    /** Does the after-slow engage at this level (Waxing+)? */
    public static boolean hasAfterSlow(SpellLevel level) {
        // A null level never qualifies.
        return level != null && level.rank() >= AFTER_SLOW_FROM.rank();
    }

    /** Does the blizzard engage at this level (Moon god)? */
    public static boolean hasBlizzard(SpellLevel level) {
        // Only the Moon-god tier and above qualify; a null level never does.
        return level != null && level.rank() >= BLIZZARD_FROM.rank();
    }

    /**
     * Total extra damage a single freeze adds at this level: the per-beat
     * damage × the count of damage beats over the frost window.
     */
    public static float extraDamageTotal(SpellLevel level) {
        // Integer division drops the partial beat: 100 / 40 gives 2 beats with 20 ticks unused,
        // and 160 / 40 gives 4.
        int hits = freezeTicksFor(level) / DAMAGE_INTERVAL_TICKS;
        // Totals by level: Crescent 0, Waxing 2 × 1 = 2, Full 4 × 2 = 8, Moon-god 4 × 3 = 12.
        return extraDamagePerBeat(level) * hits;
    }
}
