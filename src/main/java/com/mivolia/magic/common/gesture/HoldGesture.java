package com.mivolia.magic.common.gesture;

/**
 * Tracks a hold gesture — the pure, deterministic heart of a charged ability.
 *
 * <p>While the player holds the trigger, {@link #update} <em>auto-fires</em> the
 * ability the moment it has been held {@code requiredTicks} — it does not wait for
 * the release. It fires once per hold. Releasing the trigger resets the gesture so
 * the next press starts a fresh charge.</p>
 *
 * <p>The elapsed count is derived from the supplied game time, so a "tick" here is
 * just a monotonically advancing number.</p>
 */
public final class HoldGesture {

    /** Sentinel meaning "not currently holding". */
    private static final long NOT_HOLDING = Long.MIN_VALUE;

    private final int requiredTicks;
    private long startTick = NOT_HOLDING;
    private boolean fired;

    public HoldGesture(int requiredTicks) {
        // A positive requirement keeps progress from dividing by zero.
        if (requiredTicks <= 0) {
            throw new IllegalArgumentException("requiredTicks must be > 0, got " + requiredTicks);
        }
        this.requiredTicks = requiredTicks;
    }

    public int requiredTicks() {
        return requiredTicks;
    }

    public boolean isHolding() {
        return startTick != NOT_HOLDING;
    }

    public boolean hasFired() {
        return fired;
    }

    /**
     * Advance the gesture one tick.
     *
     * <p>As soon as the held span reaches {@code requiredTicks} the ability fires —
     * once per hold — and releasing the key re-arms a fresh charge for the next
     * press. Holding on after that does nothing.</p>
     *
     * @param holding whether the trigger is held this tick
     * @param gameTime current game time, used only to compute the held span
     * @return {@code true} if the ability fired this tick
     */
    public boolean update(boolean holding, long gameTime) {
        // Releasing even one tick short of firing discards the charge entirely. Nothing carries
        // over to the next press.
        if (!holding) {
            reset();
            return false;
        }

        // Only the first held tick records the start. It also clears fired, so each new hold can
        // fire once.
        if (startTick == NOT_HOLDING) {
            startTick = gameTime;
            fired = false;
        }

        // After firing, holding on returns false until a release resets the gesture.
        if (fired) {
            return false;
        }

        long held = gameTime - startTick + 1; // +1: the entry tick itself counts
        // With requiredTicks 20 and a start at tick 100, the ability fires at tick 119, where held
        // is 20.
        if (held >= requiredTicks) {
            fired = true;
            return true;
        }
        return false;
    }

    /**
     * Charge completion in {@code [0, 1]} at the given time. A gesture that is not
     * being held reads 0. A held span that reaches {@code requiredTicks} reads 1, and
     * a longer one also reads 1, not beyond. An already-fired gesture that is still
     * held keeps reading 1.
     *
     * @param gameTime current game time, used only to compute the held span
     */
    public float progress(long gameTime) {
        if (startTick == NOT_HOLDING) {
            return 0.0F;
        }
        long held = gameTime - startTick + 1; // +1: the entry tick itself counts
        // The result is capped at 1 but not clamped below, so it relies on gameTime never
        // preceding startTick.
        return Math.min(1.0F, (float) held / requiredTicks);
    }

    /**
     * How long (in ticks, capped to {@code int} range) the current hold has been
     * going at {@code gameTime} — {@code 0} when not holding.
     */
    public int heldTicks(long gameTime) {
        if (startTick == NOT_HOLDING) {
            return 0;
        }
        // Capping before the cast stops a very long span from wrapping into a negative int.
        return (int) Math.min(Integer.MAX_VALUE, gameTime - startTick + 1);
    }

    /** Forget any in-progress hold (used when the trigger key is released). */
    public void reset() {
        startTick = NOT_HOLDING;
        fired = false;
    }

    @Override
    public String toString() {
        return "HoldGesture[" + (isHolding() ? "holding" : "idle")
                + ", need=" + requiredTicks + "]";
    }
}
