package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · The energy box: a capacity, a cast cost, a trip cost, a
 * charge-up, four seats and a spiral flight.
 *
 * <p>Pure — no Minecraft types — so the spiral and the fuel math unit-test
 * air-gapped.
 */
public final class EnergyBoxRules {

    private EnergyBoxRules() {
        throw new AssertionError("No instances.");
    }

    /** The ~3 s charge time, at 20 TPS. */
    public static final int CHARGE_TICKS = 60;

    /** The fraction of capacity a cast costs, and the smaller trip fee. */
    public static final float CAST_FRACTION = 0.30f;
    public static final float TRIP_FRACTION = 0.10f;

    /** The box's four seats. */
    public static final int SEATS = 4;

    /** The flight's airtime in ticks: ~5 s at 20 TPS. */
    public static final int FLIGHT_TICKS = 100;

    /** The rise height in blocks. */
    public static final double RISE_BLOCKS = 24.0;

    /** The spiral's horizontal radius (blocks) and turn count. */
    public static final double SPIRAL_RADIUS = 2.5;
    public static final double SPIRAL_TURNS = 1.5;

    /** The passive recharge in the realm: 1% of capacity per second, as a
     *  fraction per tick. */
    public static final float REALM_REGEN_PER_TICK = 0.0005f;

    // ─── the cast fuel tank ──────────────────────────────────────────────

    /** The cast cost: 30% of the box's total capacity (minimum 1). Rounded to
     *  the nearest unit, so a 100-cap box lifts for 30. */
    public static long castCostFor(long capacity) {
        // Floored at 1, so even a tiny box charges something: capacity 1 gives round(0.3) = 0,
        // which is raised to 1. The product is computed in float arithmetic.
        return Math.max(1L, Math.round(capacity * CAST_FRACTION));
    }

    // ─── trip travel ─────────────────────────────────────────────────────

    /** The trip-travel cost: 10% of capacity (minimum 1). */
    public static long tripCostFor(long capacity) {
        // A capacity of 100 pays 10. Capacities below 5 round to 0 and pay the minimum of 1.
        return Math.max(1L, Math.round(capacity * TRIP_FRACTION));
    }

    /** The realm regen per tick at this box's capacity. */
    public static float realmRegenFor(long capacity) {
        // The value is fractional: capacity 1000 gains 0.5 per tick, or 10 per second. It is
        // returned as a float so the fraction survives.
        return capacity * REALM_REGEN_PER_TICK;
    }

    // ─── the flight, as a pure function of elapsed ticks ─────────────────

    /** 0→1 fraction of the flight at `elapsedTicks` (clamped). */
    public static double progress(int elapsedTicks) {
        // Clamped to 0..1, so positions before the start and after landing hold at the endpoints.
        if (elapsedTicks <= 0) return 0.0;
        if (elapsedTicks >= FLIGHT_TICKS) return 1.0;
        return elapsedTicks / (double) FLIGHT_TICKS;
    }

    /** The rise at `elapsedTicks`: linear from 0 to {@link #RISE_BLOCKS}. */
    public static double riseAt(int elapsedTicks) {
        double p = progress(elapsedTicks);
        // The rise is linear: at tick 50 the box is 12 blocks up.
        return RISE_BLOCKS * p;
    }

    /** The spiral's angle (rad) at `elapsedTicks` — a smoothstep-eased sweep
     *  turning {@link #SPIRAL_TURNS} full circles, so it starts and settles
     *  without a snap. */
    public static double angleAt(int elapsedTicks) {
        double p = progress(elapsedTicks);
        // Smoothstep has zero slope at p = 0 and p = 1. At p = 0.5 eased is 0.5, giving an angle
        // of 1.5π; at landing the angle reaches 3π.
        double eased = p * p * (3.0 - 2.0 * p); // smoothstep: soft at rest, quick through the loop
        return eased * SPIRAL_TURNS * Math.PI * 2.0;
    }

    /** The spiral radius at `elapsedTicks`: a `sin(πp)` hump, zero at both
     *  ends, so it lifts from and settles onto the centre. */
    public static double radiusAt(int elapsedTicks) {
        double p = progress(elapsedTicks);
        // The radius peaks at 2.5 blocks at tick 50. sin(π) is only approximately zero in floating
        // point, so the landing radius is tiny but nonzero.
        return SPIRAL_RADIUS * Math.sin(p * Math.PI);
    }

    /** Horizontal X offset from the centre at `elapsedTicks`. */
    public static double offsetXAt(int elapsedTicks) {
        // Together with offsetZAt, angle 0 points along +X and increasing angles turn toward +Z.
        return Math.cos(angleAt(elapsedTicks)) * radiusAt(elapsedTicks);
    }

    /** Horizontal Z offset from the centre at `elapsedTicks`. */
    public static double offsetZAt(int elapsedTicks) {
        return Math.sin(angleAt(elapsedTicks)) * radiusAt(elapsedTicks);
    }

    // ─── boarding rules ──────────────────────────────────────────────────

    /** Are there free seats? */
    public static boolean hasRoom(int seated) {
        // True for 0 to 3 seated passengers; the fourth fills the box.
        return seated < SEATS;
    }

    /** The lift-off condition: at least one seat filled. */
    public static boolean canTakeOff(int seated) {
        return seated > 0;
    }
}
