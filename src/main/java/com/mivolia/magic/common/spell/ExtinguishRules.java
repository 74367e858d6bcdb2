package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Extinguish rules — the spell's radius, level gates and
 * front cone.
 *
 * <p>Mirrors the {@link FreezeRules} style: pure functions of the caster's
 * level, unit-testable without a server. Only extinguish-specific constants
 * live here; freeze tunables stay on {@link FreezeRules}.
 */
public final class ExtinguishRules {

    private ExtinguishRules() {
        throw new AssertionError("No instances.");
    }

    // ─── Tunables ──────────────────────────────────────────────────────

    /** Quench radius at Crescent (the base reach). */
    public static final double RADIUS_CRESCENT = 4.0;
    /** Radius at Waxing. */
    public static final double RADIUS_WAXING = 5.0;
    /** Radius at Full and above. */
    public static final double RADIUS_FULL = 8.0;

    /** Level from which the extras are available. */
    public static final SpellLevel EXTRAS_FROM = SpellLevel.WAXING;


    // ─── The interception cone ────────────────────────────────────────────

    /** Dot cut for the front cone: 0.5 = within ~60° of look. */
    public static final double CONE_MIN_DOT = 0.5;

    /** Interception reach, in blocks. */
    public static final double INTERCEPT_RANGE = 12.0;

    // ─── Pure helpers (unit-testable) ──────────────────────────────────────

    public static double radiusFor(SpellLevel level) {
        // A null level gets the base reach rather than failing.
        if (level == null) return RADIUS_CRESCENT;
        // Checked from the highest tier down, so any rank at or above Full gets RADIUS_FULL.
        if (level.rank() >= SpellLevel.FULL.rank()) return RADIUS_FULL;
        if (level.rank() >= SpellLevel.WAXING.rank()) return RADIUS_WAXING;
        return RADIUS_CRESCENT;
    }

    /** The extras live at Waxing+.
     *  Mirrors {@link FreezeRules#hasAfterSlow}. */
    public static boolean hasExtras(SpellLevel level) {
        // A null level never gets the extras.
        return level != null && level.rank() >= EXTRAS_FROM.rank();
    }

    /** Seal only when not already sealed. */
    public static boolean shouldSeal(boolean alreadySealed) {
        // A second seal on a target that is already sealed is refused.
        return !alreadySealed;
    }

    /** Is the offset inside the front cone around the look direction? True when
     *  the normalised dot clears {@link #CONE_MIN_DOT}; false if either vector
     *  is near zero. */
    public static boolean inFrontCone(double directionX, double directionY, double directionZ,
                                      double projectileDx, double projectileDy, double projectileDz) {
        double lookLen = Math.sqrt(directionX * directionX + directionY * directionY + directionZ * directionZ);
        double toLen = Math.sqrt(projectileDx * projectileDx + projectileDy * projectileDy + projectileDz * projectileDz);
        // The epsilon guards the division; a zero look or a zero offset counts as outside the
        // cone.
        if (lookLen < 1e-6 || toLen < 1e-6) return false;
        // Both vectors are normalised, so only the angle matters. For example, look (1,0,0) and
        // offset (1,1,0) give about 0.71, inside the 60-degree cut.
        double inward = (directionX * projectileDx + directionY * projectileDy + directionZ * projectileDz) / (lookLen * toLen);
        return inward >= CONE_MIN_DOT;
    }
}
