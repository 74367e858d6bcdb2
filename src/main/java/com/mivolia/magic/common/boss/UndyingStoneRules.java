package com.mivolia.magic.common.boss;

/**
 * Pure Undying Stone rules. No net.minecraft dependencies.
 *
 * <p>The stone cannot be harmed while it burns or while it lies dormant. After each
 * extinguishing a window opens: the first one is longer ({@link #FIRST_WINDOW_TICKS}),
 * every later one shorter ({@link #LATER_WINDOW_TICKS}). Once day has come and the
 * dawn grace has passed, the stone sinks.</p>
 */
public final class UndyingStoneRules {

    // ---- Stats / pacing ----

    public static final double HEALTH = 120.0;
    public static final double ARMOR = 8.0;
    public static final double ATTACK_DAMAGE = 9.0;
    public static final double MOVEMENT_SPEED = 0.20;
    public static final double FOLLOW_RANGE = 24.0;

    // ---- Extinguishing window ----

    public static final int FIRST_WINDOW_TICKS = 160;   // 8 s
    public static final int LATER_WINDOW_TICKS = 120;   // 6 s
    public static final double RING_RADIUS = 12.0;

    /** Ticks after sunrise the stone lingers before sinking. */
    public static final int DAWN_GRACE_TICKS = 40;

    public static final String KEY_MARK = "boss:undying_stone:key";
    public static final String DEFEAT_MARK = "boss:undying_stone:defeated";

    private UndyingStoneRules() {
        throw new AssertionError("No instances.");
    }

    /** The window length for the {@code n}-th extinguishing (0 = first). */
    public static int windowTicks(int extinguishedBefore) {
        // Negative counts are treated as the first window. 0 gives 160 ticks, and 1 or more gives
        // 120.
        return extinguishedBefore < 0 ? FIRST_WINDOW_TICKS
                : (extinguishedBefore == 0 ? FIRST_WINDOW_TICKS : LATER_WINDOW_TICKS);
    }

    /** Burning or dormant stone is untouchable. */
    public static boolean canBeHurt(boolean burning, boolean dormant) {
        // Both states must be off, so a stone that stops burning while still dormant stays
        // untouchable.
        return !burning && !dormant;
    }

    /** True if the squared distance lies within {@link #RING_RADIUS}. */
    public static boolean inRing(double distanceSqr) {
        // A negative squared distance is rejected. The upper bound is inclusive at 144, the square
        // of 12.
        return distanceSqr >= 0.0 && distanceSqr <= RING_RADIUS * RING_RADIUS;
    }

    /** True once it is day and the dawn grace has passed. */
    public static boolean shouldSink(boolean night, int ticksSinceDawn) {
        // At night ticksSinceDawn is ignored. By day the stone sinks from the 40th tick on.
        return !night && ticksSinceDawn >= DAWN_GRACE_TICKS;
    }

    /** The key is granted only once. */
    public static boolean grantsKey(boolean alreadyGotKey) {
        // The caller must record the grant, or this keeps answering true.
        return !alreadyGotKey;
    }
}
