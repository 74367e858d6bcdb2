package com.mivolia.magic.common.spell;

/**
 * Level dependent numbers for Shadow Clone.
 *
 * <p>Count grows from Waxing, health from Full, and clones can attack at Moon God.
 */
public final class ShadowCloneRules {
    private ShadowCloneRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Maximum level.
     */
    public static final SpellLevel MAX_LEVEL = SpellLevel.MOON_GOD;

    /**
     * Channel length before the cast fires, 40 ticks is 2 seconds.
     */
    public static final int CHARGE_TICKS = 40;

    /**
     * Power per casting.
     */
    public static final long CAST_COST = 100L;

    /**
     * Invisibility duration in ticks (10 seconds).
     */
    public static final int INVISIBILITY_TICKS = 200;

    /**
     * Lifespan in ticks, 20 seconds at every level.
     */
    public static final int LIFETIME_TICKS = 400;

    /**
     * Clone count: base, plus a bonus from Waxing up.
     */
    public static final int BASE_COUNT = 3;
    /**
     * A Waxing or higher cast summons 3 + 2 = 5 clones.
     */
    public static final int WAXING_BONUS = 2;

    /**
     * Clone health per level: one hit below Full, more at Full and Moon God.
     */
    public static final float HEALTH_ONE_HIT = 1.0f;
    public static final float HEALTH_FULL = 6.0f;
    public static final float HEALTH_MOON_GOD = 10.0f;

    /**
     * Radius within which hostile mobs are redirected onto the clones.
     */
    public static final double REDIRECT_RADIUS = 32.0;
    /** Redirect rescan cadence, ticks. */
    public static final int REDIRECT_RESCAN_INTERVAL = 10;

    /** Idle wander radius around the owner. */
    public static final double WANDER_RADIUS = 8.0;
    /** Beyond this distance a clone teleports to the owner. */
    public static final double TELEPORT_DISTANCE = 16.0;
    /** Ticks between teleports per clone. */
    public static final int TELEPORT_COOLDOWN_TICKS = 40;
    /** Lateral spread so the clones do not stack on one block. */
    public static final double SPREAD_DISTANCE = 2.0;
    /** Damage per hit (1 heart). */
    public static final float ATTACK_DAMAGE = 2.0f;
    /** Minimum ticks between hits on one target (1 hit/sec). */
    public static final int ATTACK_INTERVAL_TICKS = 20;

    /**
     * @return how many clones a casting at {@code level} summons.
     */
    public static int countFor(final SpellLevel level) {
        // Crescent summons 3; Waxing, Full and Moon God summon 5.
        return BASE_COUNT + (level.rank() >= SpellLevel.WAXING.rank() ? WAXING_BONUS : 0);
    }

    /**
     * @return the max health of a clone at this level.
     */
    public static float healthFor(final SpellLevel level) {
        // The highest tier is tested first, so Moon God does not stop at the Full branch.
        if (level.rank() >= SpellLevel.MOON_GOD.rank()) {
            return HEALTH_MOON_GOD;
        }
        if (level.rank() >= SpellLevel.FULL.rank()) {
            return HEALTH_FULL;
        }

        return HEALTH_ONE_HIT;
    }

    /**
     * @return true when a clone at this level shatters in one hit.
     */
    public static boolean shattersInOneHit(final SpellLevel level) {
        // This is derived from health, so it holds for every level whose health is at most 1.0,
        // which today means below Full.
        return healthFor(level) <= HEALTH_ONE_HIT;
    }

    /**
     * @return true when clones may attack (Moon God).
     */
    public static boolean canAttack(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * Deterministic spread offset so the clones never stack: index 0 at the
     * center, then alternating right/left in steps of {@link #SPREAD_DISTANCE}.
     */
    public static double spreadOffsetFor(final int index) {
        if (index <= 0) {
            return 0.0;
        }
        // Index 1 goes to +2.0, 2 to -2.0, 3 to +4.0 and 4 to -4.0. A negative index stays at the
        // center.
        final int side = (index + 1) / 2;
        final double direction = index % 2 == 1 ? 1.0 : -1.0;

        return direction * side * SPREAD_DISTANCE;
    }
}
