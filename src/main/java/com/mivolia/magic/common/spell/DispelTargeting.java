package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Rain-dispel targeting — the pure "is this projectile coming at
 * me" test. Air-gapped so it unit-tests without a server.
 *
 * <p>A projectile flying away from the caster is NOT dispelled; only
 * approaching shots are.
 */
public final class DispelTargeting {

    private DispelTargeting() {
        throw new AssertionError("No instances.");
    }

    /** Minimum cosine between velocity and the direction to the target. */
    public static final double APPROACH_MIN_DOT = 0.35;

    /**
     * Is a projectile at (px,py,pz) moving with velocity (vx,vy,vz) heading at
     * the target (tx,ty,tz)? A projectile without measurable velocity is not;
     * one already on top of the target is.
     */
    public static boolean comingAt(
            double vx, double vy, double vz,
            double px, double py, double pz,
            double tx, double ty, double tz) {
        // Dividing by len and dist below turns the dot product into a cosine, so speed and
        // distance do not matter.
        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // The epsilon also guards the division below.
        if (len < 1e-6) return false; // not moving
        double dx = tx - px, dy = ty - py, dz = tz - pz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1e-6) return true; // already on top of the caster
        // 0.35 allows about 70 degrees either side of the line to the target. A sideways shot
        // gives 0 and a receding one a negative value; both are rejected.
        double dot = (vx * dx + vy * dy + vz * dz) / (len * dist);
        // Heading at the caster within the approach cone.
        return dot >= APPROACH_MIN_DOT;
    }
}
