package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Rain-ward kill-shield rules: how long a shield lasts, how
 * often it scans, and its HUD countdown.
 */
public final class DispelShield {

    private DispelShield() {
        throw new AssertionError("No instances.");
    }

    /** How long a raised shield lasts, in ticks. */
    public static final int SHIELD_TICKS = 80;

    /** Ticks between shield scans. */
    public static final int PURGE_INTERVAL_TICKS = 2;

    public static final double PURGE_RADIUS = 8.0;

    /** Pure shield-window check: with `shieldUntil` as a "active until absolute
     *  tick". */
    public static boolean active(long shieldUntil, long now) {
        // Strict less-than: the shield is already down on the tick equal to shieldUntil, so it
        // covers exactly SHIELD_TICKS ticks. A stamp of 0 reads inactive for any non-negative
        // tick.
        return now < shieldUntil;
    }

    /** What the shield stamp becomes given the current tick. */
    public static long until(long now) {
        // 80 ticks is 4 seconds at 20 ticks per second.
        return now + SHIELD_TICKS;
    }

    /** Should a shield scan run this tick (every {@link #PURGE_INTERVAL_TICKS})? */
    public static boolean shouldScan(long now) {
        // floorMod keeps negative ticks on the same grid, so scans run on even ticks: 0, 2, 4 and
        // so on.
        return Math.floorMod(now, PURGE_INTERVAL_TICKS) == 0;
    }

    /**
     * Shield-expiry countdown for the HUD: how many whole seconds remain on the
     * kill-shield, given the `until` (absolute tick, 0 when none) and
     * the current tick. 0 means down/none. Rounds up so a
     * just-raised 4s shield reads "4" not "3". Pure.
     */
    public static int remainingSeconds(long shieldUntil, long now) {
        long ticks = shieldUntil - now;
        if (ticks <= 0L) return 0;
        // Ceiling division by 20: 80 ticks read 4, 21 ticks read 2, and 1 tick reads 1.
        return (int) ((ticks + 19L) / 20L);
    }

}
