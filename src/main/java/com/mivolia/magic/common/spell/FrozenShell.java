package com.mivolia.magic.common.spell;

import java.util.ArrayList;
import java.util.List;

/**
 * The Frost Shell's particle shape, isolated from the entity.
 *
 * <p>This class computes the sizes and positions of the shell's particle
 * bursts as plain data, so that "the particles scale with the dimensions"
 * is a checkable property.
 *
 * <p>No coupling to Minecraft types: the server turns each {@link Burst}
 * into a particle with whatever API call renders it.
 */
public final class FrozenShell {

    public static final int MAX_BURSTS_PER_REFRESH = 8;

    private static final int MAX_EDGE_PARTICLES = 24;
    private static final double EDGE_STEP = 0.35;
    private static final int CAP_PARTICLES = 8;
    private static final int FOOT_PARTICLES = 3;
    /** Smallest spread a burst may have. */
    private static final double MIN_SPREAD = 0.05;
    /** Fallback for a non-positive or infinite dimension. */
    private static final double DEFAULT_DIMENSION = 1.0;

    /**
     * One spawnParticles call's worth of geometry. {@code spreadY} follows
     * the envelope's height.
     */
    public record Burst(
        double x,
        double y,
        double z,
        double spreadX,
        double spreadY,
        double spreadZ,
        int count
    ) {}

    private FrozenShell() {
        throw new AssertionError("No instances.");
    }

    /**
     * Whole shell for a pose at {@code (cx, feetY, cz)} with the given
     * envelope. Never throws, never returns an empty list, never returns
     * more than {@link #MAX_BURSTS_PER_REFRESH} bursts: a corrupt pose
     * (NaN, zero or infinite dimensions) degrades to a default-sized shell
     * at the entity's own location.
     */
    public static List<Burst> bursts(double cx, double feetY, double cz, double width, double height) {
        // NaN fails the "> 0" test in sane(), so NaN, zero, negative and infinite sizes all become
        // DEFAULT_DIMENSION. feetY, cx and cz are used as given.
        double safeWidth = sane(width, DEFAULT_DIMENSION);
        double safeHeight = sane(height, DEFAULT_DIMENSION);

        // radius/halfHeight/centerY are the only sizes used below.
        double radius = Math.max(MIN_SPREAD, safeWidth * 0.75 + 0.25);
        // Edges reach 0.6 × height above and below the middle, a little past the envelope. Height
        // 1.8 gives halfHeight 1.08 and centerY feetY + 0.9, so edges run from feetY − 0.18 to
        // feetY + 1.98. Width 0.6 gives a radius of 0.7.
        double halfHeight = Math.max(MIN_SPREAD, safeHeight * 0.6);
        double centerY = feetY + safeHeight * 0.5;

        // This adds 4 edges, 2 caps and 1 footprint, so always 7 bursts, within
        // MAX_BURSTS_PER_REFRESH.
        List<Burst> out = new ArrayList<>(MAX_BURSTS_PER_REFRESH);

        // Four vertical edges on the surface, at 45° offsets, each covering
        // the whole height [-halfHeight, +halfHeight]; the particle count
        // scales with the height.
        int edgeCount = (int) Math.floor(2.0 * halfHeight / EDGE_STEP) + 1;
        // One particle per EDGE_STEP of edge length, kept within 3..24. halfHeight 1.08 gives
        // floor(2.16 / 0.35) + 1 = 7.
        edgeCount = Math.max(3, Math.min(MAX_EDGE_PARTICLES, edgeCount));
        for (int i = 0; i < 4; i++) {
            // The angles are π/4, 3π/4, 5π/4 and 7π/4, the four diagonal corners at distance
            // radius from the center.
            double angle = Math.PI / 2.0 * i + Math.PI / 4.0;
            out.add(new Burst(
                cx + Math.cos(angle) * radius,
                centerY,
                cz + Math.sin(angle) * radius,
                0.0,
                halfHeight,
                0.0,
                edgeCount
            ));
        }

        // Bottom and top caps.
        for (int cap = -1; cap <= 1; cap += 2) {
            // A cap of −1 is the bottom cap and +1 the top. Each lies flat (spreadY 0) across the
            // radius.
            out.add(new Burst(cx, centerY + halfHeight * cap, cz, radius, 0.0, radius, CAP_PARTICLES));
        }

        // Footprint ring.
        out.add(new Burst(cx, feetY + 0.1, cz, radius, 0.05, radius, FOOT_PARTICLES));

        // Callers get a list they cannot modify.
        return List.copyOf(out);
    }

    /**
     * Two shells cast over each other keep the LONGER remaining duration:
     * the later cast never shortens what was already there.
     */
    public static long mergedExpiry(long existing, long incoming) {
        // The later expiry wins. Equal values give the same result in either order.
        return Math.max(existing, incoming);
    }

    /** Non-positive, NaN or infinite input stands in as {@code fallback}. */
    private static double sane(double value, double fallback) {
        // Every comparison with NaN is false, so NaN falls through to fallback without its own
        // check.
        return value > 0.0 && !Double.isInfinite(value) ? value : fallback;
    }
}
