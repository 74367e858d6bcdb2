package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Drenched rules — a burning, drenched entity takes its remaining
 * fire as a single burst. This class is the pure math.
 */
public final class DrenchedRules {

    private DrenchedRules() {
        throw new AssertionError("No instances.");
    }

    /** One damage point per this many ticks of remaining burn. */
    public static final int TICKS_PER_BURN_TICK = 20;

    /** Cap on a single burst. */
    public static final int MAX_BURST = 12;

    // ─── pure gates + math ────────────────────────────────────────────────

    /** Drenched + burning → burst. Drenched but not on fire does NOT burst,
     *  and a dry entity never bursts. */
    public static boolean bursts(boolean drenched, boolean onFire) {
        return drenched && onFire;
    }

    /**
     * How much to burst, from the remaining fire-ticks: roughly
     * {@code remaining / {@link #TICKS_PER_BURN_TICK}}, rounded up so a short burn
     * still deals its point, and clamped to {@code [1, }{@link #MAX_BURST}{@code ]}.
     * An already-out burn (≤0) does nothing. Pure.
     */
    public static int burstDamage(int remainingFireTicks) {
        if (remainingFireTicks <= 0) return 0;
        // Integer division truncates; the next line supplies the rounding up.
        int raw = remainingFireTicks / TICKS_PER_BURN_TICK;
        // For example, 45 ticks are 2 whole seconds plus a part, giving 3 damage. A single tick
        // still gives 1.
        if (remainingFireTicks % TICKS_PER_BURN_TICK != 0) raw++; // ceil
        // Long burns are clamped: 300 ticks would give 15 but deal 12.
        return Math.max(1, Math.min(MAX_BURST, raw));
    }
}
