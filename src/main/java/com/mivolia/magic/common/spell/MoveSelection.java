package com.mivolia.magic.common.spell;

import java.util.UUID;

/**
 * Pure math for the Move spell's multi select cursor. Slot indices are held
 * entries 0..heldCount-1 plus a "new target" slot at index heldCount, so
 * {@link #next} walks held moves first, then the new target slot.
 */
public final class MoveSelection {
    private MoveSelection() {
        throw new AssertionError("No instances.");
    }

    /**
     * Nearest allowed distance in blocks.
     */
    public static final double MIN_DISTANCE = 0.8;

    /**
     * Farthest allowed distance in blocks.
     */
    public static final double MAX_DISTANCE = 16.0;

    /**
     * Distance change per wheel notch.
     */
    public static final double SCROLL_STEP = 0.5;

    /**
     * Radius in blocks of the orbit ring.
     */
    public static final double ORBIT_RADIUS = 2.0;

    /**
     * Vertical offset in blocks from the player's eyes to the orbit ring.
     */
    public static final double ORBIT_HEIGHT_ABOVE_EYES = 0.8;

    /**
     * Degrees per tick the orbit ring turns (one full turn every 300 ticks).
     */
    public static final double ORBIT_DEGREES_PER_TICK = 1.2;

    /**
     * @return total selectable slot count: every held entry plus the trailing
     * new target slot.
     */
    public static int slotCount(final int heldCount) {
        // A negative heldCount counts as zero, so the new target slot always exists.
        return Math.max(0, heldCount) + 1;
    }

    /**
     * @return the next slot, wrapping after the trailing new target slot; with
     * nothing held the selection never moves.
     */
    public static int next(final int current, final int heldCount) {
        // floorMod keeps the result in [0, slotCount) even for a negative current. With 2 held the
        // slots are 0, 1, 2 and next(2) is 0; with nothing held every call returns 0.
        return Math.floorMod(current + 1, slotCount(heldCount));
    }

    /**
     * @return the current slot clamped into the slot range, so a shrinking
     * heldCount can never strand the selection.
     */
    public static int clamp(final int current, final int heldCount) {
        // If heldCount drops from 3 to 1, current 3 clamps to 1, the new target slot. A negative
        // current clamps to 0.
        return Math.max(0, Math.min(current, slotCount(heldCount) - 1));
    }

    /**
     * @return true when the slot is the new target slot (no held entry matches it).
     */
    public static boolean isNewTargetSlot(final int slot, final int heldCount) {
        // Any slot at or past heldCount counts, including slots past the end.
        return slot >= Math.max(0, heldCount);
    }

    /**
     * @return the distance after {@code notches} scroll notches, clamped to
     * [{@link #MIN_DISTANCE}, {@link #MAX_DISTANCE}].
     */
    public static double adjustDistance(final double current, final int notches) {
        final double adjusted = current + notches * SCROLL_STEP;
        // A NaN would pass through Math.max and Math.min unchanged, so it is reset here.
        // Infinities clamp normally. For example, 15.8 plus 2 notches gives 16.8, which clamps to
        // 16.0.
        if (Double.isNaN(adjusted)) {
            return MIN_DISTANCE;
        }

        return Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, adjusted));
    }

    /**
     * @return the angle in degrees around the orbit ring for {@code index} of
     * {@code total} ring points at {@code gameTime}: points are spaced evenly
     * and the whole set turns {@link #ORBIT_DEGREES_PER_TICK} per tick.
     */
    public static double orbitDegrees(final long gameTime, final int index, final int total) {
        // The sweep is reduced modulo 360 before spacing is added, so the result can exceed 360,
        // which cos and sin accept. With 4 points at game time 100, index 1 sits at 120 + 90 =
        // 210.
        final double sweep = (gameTime * ORBIT_DEGREES_PER_TICK) % 360.0;
        final double spacing = 360.0 / Math.max(1, total);

        return sweep + spacing * Math.max(0, index);
    }

    /**
     * @return the X offset of a ring point at {@code degrees} and {@code radius}.
     */
    public static double orbitX(final double degrees, final double radius) {
        return Math.cos(Math.toRadians(degrees)) * radius;
    }

    /**
     * @return the Z offset of a ring point at {@code degrees} and {@code radius}.
     */
    public static double orbitZ(final double degrees, final double radius) {
        return Math.sin(Math.toRadians(degrees)) * radius;
    }

    /**
     * A stable scoreboard team name for the player's selection highlight.
     * Team names cap at 16 characters; the 32-bit hex UUID hash keeps it short.
     */
    public static String highlightTeamName(final UUID playerId) {
        // hashCode gives at most 8 hex digits, so the name is at most 13 characters. Different
        // players whose UUIDs hash alike get the same name.
        return "mlsel" + Integer.toHexString(playerId.hashCode());
    }
}
