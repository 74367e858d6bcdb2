package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Flight magic rules.
 *
 * <p>Pure constants + pure policy — no Minecraft types, so the speeds and
 * drain math are unit-testable without a running server.
 *
 * <ul>
 *   <li><b>Crescent (base)</b> — the meter drains at the full rate while
 *       flying.</li>
 *   <li><b>Waxing</b> — the drain halves.</li>
 *   <li><b>Full Moon</b> — boost mode unlocks.</li>
 *   <li><b>Moon-god</b> — no drain at all.</li>
 * </ul>
 */
public final class FlightRules {

    private FlightRules() {
        throw new AssertionError("No instances.");
    }

    /** Seconds a full meter lasts in flight at Crescent. */
    public static final float DRAIN_SECONDS_AT_CRESCENT = 120f;
    /** = 1/(20 · DRAIN_SECONDS_AT_CRESCENT). */
    public static final float DRAIN_FRACTION_PER_TICK = 1f / (20f * DRAIN_SECONDS_AT_CRESCENT);
    /** Waxing: half. */
    public static final float WAXING_DRAIN_MULTIPLIER = 0.5f;
    /** Speed multiplier while boosting. */
    public static final float BOOST_MULTIPLIER = 3.0f;
    /** Vanilla flying speed (creative baseline). */
    public static final float BASE_FLYING_SPEED = 0.05f;
    public static final double WINGS_VISIBLE_RANGE = 64.0;

    /** The level's drain factor off the baseline (0 at moon-god). */
    public static float drainFactor(SpellLevel level) {
        // Expects a non-null level. Checked from the top: Moon-god drains nothing, Waxing and Full
        // drain half, and lower levels drain in full.
        if (level.rank() >= SpellLevel.MOON_GOD.rank()) return 0f;
        if (level.rank() >= SpellLevel.WAXING.rank()) return WAXING_DRAIN_MULTIPLIER;
        return 1f;
    }

    /**
     * Meter drain per airborne tick at this level. Zero at moon-god.
     */
    public static float drainPerTick(SpellLevel level, long capacity) {
        // DRAIN_FRACTION_PER_TICK is 1/2400. At Crescent, capacity 2400 drains 1 per tick and
        // empties in 120 s; Waxing stretches that to 240 s. A negative capacity drains nothing.
        return drainFactor(level) * DRAIN_FRACTION_PER_TICK * Math.max(0L, capacity);
    }

    /** Can this level use the boost? Full+. */
    public static boolean canBoost(SpellLevel level) {
        // Also expects a non-null level.
        return level.rank() >= SpellLevel.FULL.rank();
    }

    /**
     * The flying speed: the boost multiplier off the baseline while boosting
     * at Full+, the baseline otherwise.
     */
    public static float flyingSpeed(SpellLevel level, boolean boosting) {
        // Boosting below Full is ignored rather than refused: the speed stays 0.05. At Full and
        // above it becomes 0.15.
        return boosting && canBoost(level) ? BASE_FLYING_SPEED * BOOST_MULTIPLIER : BASE_FLYING_SPEED;
    }

    /** Flight is managed only outside creative and spectator. */
    public static boolean managesFlight(boolean creativeOrSpectator) {
        return !creativeOrSpectator;
    }

}
