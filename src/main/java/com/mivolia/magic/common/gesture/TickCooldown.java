package com.mivolia.magic.common.gesture;

/**
 * Rate gate that spends once and becomes ready again after a fixed number of ticks.
 *
 * <p>Ticks are whatever monotonic counter the caller hands in, so the gate stays
 * framework-free and testable. The state lives only in this object; a fresh
 * instance is always ready.</p>
 */
public final class TickCooldown {

    private final long intervalTicks;

    private long lastTick;
    private boolean used;

    public TickCooldown(long intervalTicks) {
        if (intervalTicks < 0L) {
            throw new IllegalArgumentException("intervalTicks must be >= 0");
        }
        this.intervalTicks = intervalTicks;
    }

    public long intervalTicks() {
        return intervalTicks;
    }

    public boolean hasFired() {
        return used;
    }

    /**
     * Spend the cooldown at tick {@code now} if it is ready.
     *
     * @return {@code true} once per interval; spent ticks return {@code false}
     */
    public boolean tryUse(long now) {
        // The used flag lets a fresh or reset gate fire at any time, including 0. With interval 20
        // and a use at 100, ticks 101 to 119 are refused and 120 passes. An interval of 0 never
        // blocks.
        if (used && now - lastTick < intervalTicks) {
            return false;
        }
        used = true;
        lastTick = now;
        return true;
    }

    /**
     * After reset the next tryUse fires at once, whatever the time.
     */
    public void reset() {
        used = false;
        lastTick = 0L;
    }
}
