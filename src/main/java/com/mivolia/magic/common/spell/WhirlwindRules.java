package com.mivolia.magic.common.spell;

/**
 * Whirlwind: how many whirlwinds one cast launches, how fast they fly, and the
 * fan they spread in around the look direction.
 */
public final class WhirlwindRules {

    public static final int MAX_LEVEL_INDEX = 2;

    public static final int COUNT_NOVICE = 1;
    public static final int COUNT_WAXING = 2;
    public static final int COUNT_FULL = 3;

    /** Blocks advanced per tick. */
    public static final double SPEED_NOVICE = 0.9;
    public static final double SPEED_WAXING = 1.05;
    public static final double SPEED_FULL = 1.2;

    /** Yaw between neighbouring whirlwinds, in degrees. */
    public static final double SPREAD_STEP_DEGREES = 15.0;

    private WhirlwindRules() {
        throw new AssertionError("No instances.");
    }

    public static int count(int levelIndex) {
        // Out-of-range levels are clamped: negative means novice, and above 2 means full.
        return switch (clampLevel(levelIndex)) {
            case 0 -> COUNT_NOVICE;
            case 1 -> COUNT_WAXING;
            default -> COUNT_FULL;
        };
    }

    public static double speed(int levelIndex) {
        return switch (clampLevel(levelIndex)) {
            case 0 -> SPEED_NOVICE;
            case 1 -> SPEED_WAXING;
            default -> SPEED_FULL;
        };
    }

    /** Yaw offset (degrees) of whirlwind {@code index} of {@code count}, symmetric around 0. */
    public static double spreadFor(int index, int count) {
        // A single whirlwind flies straight along the look direction.
        if (count <= 1) return 0.0;
        // The offsets are centred on 0. A count of 3 gives -15, 0 and 15; a count of 2 gives -7.5
        // and 7.5.
        return (index - (count - 1) / 2.0) * SPREAD_STEP_DEGREES;
    }

    private static int clampLevel(int levelIndex) {
        return Math.max(0, Math.min(MAX_LEVEL_INDEX, levelIndex));
    }
}
