package com.mivolia.magic.common.gesture;

/**
 * Pure, framework-free rules for gesture charge feedback: how far a charge has
 * progressed and how widely its effect is spread.
 */
public final class GestureRules {

    /** Spread at the start of a charge. */
    public static final double SPREAD_FAR = 1.0;
    /** Spread at a completed charge. */
    public static final double SPREAD_NEAR = 0.15;

    private GestureRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Charge progress in {@code [0, 1]}.
     *
     * <p>A {@code requiredTicks} of zero or less means there is no real charge, so
     * progress is simply full.</p>
     *
     * @param elapsedTicks ticks the gesture has been held
     * @param requiredTicks ticks needed to fire
     */
    public static float progress(long elapsedTicks, int requiredTicks) {
        // Checked before elapsed time, so a zero requirement never reaches the division.
        if (requiredTicks <= 0) {
            return 1.0F;
        }
        if (elapsedTicks <= 0) {
            return 0.0F;
        }
        return Math.min(1.0F, (float) elapsedTicks / requiredTicks);
    }

    /**
     * Spread factor for the charge effect, narrowing linearly as the charge completes.
     *
     * @param progress {@link #progress}
     * @return in {@code [0.15, 1]}: 1 = widest, at the start; 0.15 = tightest, when complete
     */
    public static double spread(float progress) {
        // The clamp keeps out-of-range progress within [0.15, 1].
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        // At half charge the spread is 0.15 + 0.85 * 0.5 = 0.575.
        return SPREAD_NEAR + (SPREAD_FAR - SPREAD_NEAR) * (1.0F - clamped);
    }
}
