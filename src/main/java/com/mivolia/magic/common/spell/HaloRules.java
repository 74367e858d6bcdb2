package com.mivolia.magic.common.spell;

import java.util.List;

/**
 * The Hover Halo's geometry, isolated from the entity the same way the
 * Frost Shell is.
 *
 * <p>Plain arithmetic over projections onto the ring's normal and offsets
 * along its two tangent axes. The world is only consulted through
 * {@link LandingSpace}.
 *
 * <p>No coupling to Minecraft types.
 */
public final class HaloRules {

    /** Square of blocks the halo spans, edge to edge. */
    public static final int SPAN = 3;

    /** {@link #SPAN} / 2. */
    public static final double HALF_SPAN = SPAN / 2.0;

    /**
     * 600 ticks, 30 seconds.
     */
    public static final int LIFETIME_TICKS = 30 * 20;

    public static final long CAST_COST = 150L;

    public static final int COOLDOWN_TICKS = 5 * 20;

    public static final int MAX_HALOS_PER_PLAYER = 2;

    /** How far from the caster a ring may stand. */
    public static final double RANGE = 12.0;

    /** Farthest distance a landing search tries. */
    public static final double MAX_SEARCH_DISTANCE = 64.0;

    /** Search granularity along the ray. */
    public static final double SEARCH_STEP = 0.25;

    /** Highest lift tried by the upward landing search. */
    public static final double MAX_UPWARD = 16.0;

    /**
     * Lift per upward step. The search computes each lift as
     * {@code step * UPWARD_STEP} rather than by repeated addition.
     */
    public static final double UPWARD_STEP = 1.0;

    public static final double PLATFORM_PROBE = 0.05;

    /** Tolerance on each side of the plane for counting as touching it. */
    public static final double TOUCH_EPSILON = 0.1;

    /** Per-ring re-touch grace after pass-through. */
    public static final int REENTRY_IMMUNITY_TICKS = 10;

    /** Below this, motion along the normal counts as standing still. */
    public static final double MOTION_EPSILON = 1.0e-4;

    private HaloRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Signed distance of {@code (x, y, z)} from the plane through the
     * origin with the given unit normal. Positive is the normal's side.
     */
    public static double projection(int[] normal, double x, double y, double z) {
        // The normal must have three entries. Only its components are read.
        return normal[0] * x + normal[1] * y + normal[2] * z;
    }

    /** Offsets along the two tangent axes. */
    public static double[] tangentOffsets(int[][] tangents, double dx, double dy, double dz) {
        int[] u = tangents[0];
        int[] v = tangents[1];
        return new double[] {
            u[0] * dx + u[1] * dy + u[2] * dz,
            v[0] * dx + v[1] * dy + v[2] * dz,
        };
    }

    /** Whether a tangent offset lies inside the square the halo spans. */
    public static boolean insideWindow(double u, double v) {
        // The bounds are inclusive: an offset of exactly ±1.5 is still inside.
        return Math.abs(u) <= HALF_SPAN && Math.abs(v) <= HALF_SPAN;
    }

    /**
     * Whether a volume spanning {@code [minProjection, maxProjection]}
     * along the ring's normal touches the ring's plane, within
     * {@link #TOUCH_EPSILON}.
     */
    public static boolean touchesPlane(double minProjection, double maxProjection, double planeProjection) {
        // This is an interval overlap test between the volume and the slab [plane − 0.1, plane +
        // 0.1]. A volume within 0.1 of the plane counts as touching.
        return minProjection <= planeProjection + TOUCH_EPSILON
            && maxProjection >= planeProjection - TOUCH_EPSILON;
    }

    /**
     * Direction of travel through the ring: +1 or -1, from the motion when
     * it exceeds {@link #MOTION_EPSILON}; otherwise +1 when the volume's
     * center lies below the plane and -1 when it does not.
     */
    public static int travelDirection(double minProjection, double maxProjection,
                                      double planeProjection, double motionProjection) {
        if (motionProjection > MOTION_EPSILON) {
            return 1;
        }
        if (motionProjection < -MOTION_EPSILON) {
            return -1;
        }
        double center = (minProjection + maxProjection) / 2.0;
        // A center exactly on the plane gives −1.
        return center < planeProjection ? 1 : -1;
    }

    /**
     * The plane a volume rests against: the ring's plane, or the plane
     * {@code farOffset} below it when the center lies more than half of
     * {@code farOffset} below the ring's plane.
     */
    public static double surfaceFor(double centerProjection, double planeProjection, double farOffset) {
        // farOffset 2 with the plane at 10 gives a surface of 8 once the center is below 9. At a
        // center of 9 or above, the result stays 10. A farOffset of zero or less never moves the
        // surface.
        if (farOffset > 0.0 && centerProjection < planeProjection - farOffset * 0.5) {
            return planeProjection - farOffset;
        }
        return planeProjection;
    }

    /**
     * Whether the ring lets this volume through: it is obstructed past the
     * plane, lies inside the square, touches the plane, and is not moving
     * away from it.
     */
    public static boolean shouldPassThrough(
        double minProjection,
        double maxProjection,
        double planeProjection,
        double motionProjection,
        double u,
        double v,
        boolean obstructedPastPlane
    ) {
        // Every check must hold. Each failing one returns false before the later ones run.
        if (!obstructedPastPlane) {
            return false;
        }
        if (!insideWindow(u, v)) {
            return false;
        }
        if (!touchesPlane(minProjection, maxProjection, planeProjection)) {
            return false;
        }
        double center = (minProjection + maxProjection) / 2.0;
        return !movingAway(center, planeProjection, motionProjection);
    }

    /**
     * Motion within MOTION_EPSILON never counts as moving away. A center exactly on the plane is
     * not moving away in either direction.
     */
    public static boolean movingAway(double centerProjection, double planeProjection, double motionProjection) {
        if (motionProjection > MOTION_EPSILON) {
            return centerProjection > planeProjection;
        }
        if (motionProjection < -MOTION_EPSILON) {
            return centerProjection < planeProjection;
        }
        return false;
    }

    /**
     * The translation along the ring's normal that places a volume
     * spanning {@code [minProjection, maxProjection]} {@code distance}
     * past the plane in the direction of travel.
     */
    public static double landingShift(double minProjection, double maxProjection,
                                      double planeProjection, int direction, double distance) {
        if (direction > 0) {
            // This moves the leading face (max for +1, min for −1) to distance past the plane, not
            // the whole volume. The trailing face only clears the plane once distance reaches the
            // volume's thickness.
            return planeProjection + distance - maxProjection;
        }
        return planeProjection - distance - minProjection;
    }

    /** Whether the whole volume lies past the plane in the direction of travel. */
    public static boolean landingIsBeyond(double minProjection, double maxProjection,
                                          double planeProjection, int direction) {
        return direction > 0 ? minProjection >= planeProjection : maxProjection <= planeProjection;
    }

    /** How far any scan tries before giving up. */
    public static boolean withinSearchRange(double distance) {
        return distance <= MAX_SEARCH_DISTANCE;
    }

    /** What a landing site has to answer for the volume to rest there. */
    public interface LandingSpace {
        /** Whether the space at this shift and lift is free. */
        boolean free(double shift, double up);

        /** Whether there is support below this shift and lift. */
        boolean supported(double shift, double up);
    }

    /** A landing: the shift along the normal and the upward lift. */
    public record Landing(double shift, double up) {}

    /**
     * Where a volume may land: first along the straight line, then, for
     * rings with {@code normalY == 0} and when {@code allowUpward} is set,
     * at each lift of {@link #UPWARD_STEP} up to {@link #MAX_UPWARD}, where
     * the landing must also be supported.
     *
     * <p>{@code null} means no landing was found.
     */
    public static Landing findLanding(double minProjection, double maxProjection,
                                      double planeProjection, int direction,
                                      int normalY, boolean allowUpward, LandingSpace space) {
        Landing straight = searchLine(minProjection, maxProjection, planeProjection,
            direction, 0.0, space, false);
        if (straight != null) {
            return straight;
        }
        // Straight-line landings are tried first and need no support. Lifted tries happen only
        // when normalY is 0, so never for horizontal rings.
        if (normalY == 0 && allowUpward) {
            // The 1e-9 keeps the last lift from being lost to rounding. With UPWARD_STEP 1.0 this
            // tries lifts 1 through 16.
            for (int step = 1; step * UPWARD_STEP <= MAX_UPWARD + 1.0e-9; step++) {
                Landing found = searchLine(minProjection, maxProjection, planeProjection,
                    direction, step * UPWARD_STEP, space, true);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }

    /** The ray at one lift: the nearest distance where the volume fits. */
    private static Landing searchLine(double minProjection, double maxProjection,
                                      double planeProjection, int direction, double up,
                                      LandingSpace space, boolean requireSupport) {
        // 0.25 is exact in binary, so d reaches 64.0 exactly: 257 distances per lift, and up to 17
        // × 257 free() calls per landing.
        for (double d = 0.0; withinSearchRange(d); d += SEARCH_STEP) {
            double shift = landingShift(minProjection, maxProjection, planeProjection,
                direction, d);
            // For a volume 1.8 thick, distances up to 1.75 leave the trailing face short of the
            // plane. The first candidate is at 2.0, where the trailing face is 0.2 past the plane.
            if (!landingIsBeyond(minProjection + shift, maxProjection + shift,
                planeProjection, direction)) {
                continue;
            }
            if (!space.free(shift, up)) {
                continue;
            }
            if (requireSupport && !space.supported(shift, up)) {
                continue;
            }
            return new Landing(shift, up);
        }
        return null;
    }

    /**
     * Index of the entry with the fewest remaining ticks, skipping nulls;
     * -1 if there is none.
     */
    public static int indexToReplace(List<Integer> remainingTicks) {
        // The strict "<" keeps the earliest index on ties. An empty or all-null list gives −1.
        int chosen = -1;
        int smallest = Integer.MAX_VALUE;
        for (int i = 0; i < remainingTicks.size(); i++) {
            Integer left = remainingTicks.get(i);
            if (left != null && left < smallest) {
                smallest = left;
                chosen = i;
            }
        }
        return chosen;
    }

    public static boolean expired(int remainingTicks) {
        // Zero remaining counts as expired.
        return remainingTicks <= 0;
    }
}
