/*
 * Per-level parameters for a blink with levels clamped to 0..2: distance, cooldown, and which
 * levels teleport or pass through walls. The wall helpers turn a blocked span along the path into
 * a whole-block thickness and reject walls thicker than three blocks.
 */
package com.mivolia.magic.common.spell;

public final class BlinkRules {

    public static final int MAX_LEVEL_INDEX = 2;


    public static final double DISTANCE_NOVICE = 8.0;
    public static final double DISTANCE_WAXING = 12.0;
    public static final double DISTANCE_FULL = 12.0;


    public static final int COOLDOWN_TICKS_NOVICE = 30;
    public static final int COOLDOWN_TICKS_WAXING = 20;
    public static final int COOLDOWN_TICKS_FULL = 10;

    public static final int MAX_WALL_THICKNESS = 3;


    public static final int DASH_TICKS = 15;
    public static final double DASH_SPEED = 0.55;
    public static final long CAST_COST = 35L;

    public static final double SCAN_STEP = 0.25;

    private BlinkRules() {
        throw new AssertionError("No instances.");
    }


    public static double distance(int levelIndex) {
        // Levels below 0 act as 0 and levels above 2 act as 2; levels 1 and 2 both reach 12 blocks
        // and differ only in cooldown and wall passing.
        return switch (clampLevel(levelIndex)) {
            case 0 -> DISTANCE_NOVICE;
            case 1 -> DISTANCE_WAXING;
            default -> DISTANCE_FULL;
        };
    }

    public static int cooldownTicks(int levelIndex) {
        return switch (clampLevel(levelIndex)) {
            case 0 -> COOLDOWN_TICKS_NOVICE;
            case 1 -> COOLDOWN_TICKS_WAXING;
            default -> COOLDOWN_TICKS_FULL;
        };
    }

    public static boolean teleports(int levelIndex) {
        return clampLevel(levelIndex) >= 1;
    }

    public static boolean passesWalls(int levelIndex) {
        return clampLevel(levelIndex) >= 2;
    }


    public static boolean blockedByThickness(int solidThickness) {
        // The test is strictly greater, so exactly three solid blocks still allow passage.
        return solidThickness > MAX_WALL_THICKNESS;
    }

    public static int wallThickness(double blockedSpan, double boxExtent) {
        // Subtracts the box extent from the blocked span and rounds, clamping negatives to 0: a
        // 4.2 span with a 0.6 extent gives 4, which is blocked, and a 3.4 span gives 3, which
        // passes.
        return (int) Math.round(Math.max(0.0, blockedSpan - Math.max(0.0, boxExtent)));
    }

    private static int clampLevel(int levelIndex) {
        return Math.max(0, Math.min(MAX_LEVEL_INDEX, levelIndex));
    }
}
