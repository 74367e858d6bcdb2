package com.mivolia.magic.common.spell;

/**
 * Rules for Moon Wheel, a hold to release throwable.
 *
 * <p>The player holds use for {@link #CHARGE_TICKS}, then releases to throw
 * the wheel forward.
 *
 * <p>Size and damage scale with spell level.
 */
public final class MoonWheelRules {
    /**
     * This class holds constants and pure functions only, so it is never instantiated.
     */
    private MoonWheelRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Hold duration before release counts as a throw. 40 ticks = 2 seconds.
     */
    public static final int CHARGE_TICKS = 40;

    /**
     * Moonlight energy charged per throw.
     */
    public static final long CAST_COST = 150L;

    /**
     * Maximum lifetime in ticks.
     */
    public static final int MAX_LIFETIME = 100;

    /**
     * Ticks of lifetime lost per blocked projectile.
     */
    public static final int LIFETIME_PER_PROJECTILE = 10;

    /**
     * Ticks of lifetime one damage tick costs, so a wheel pinning a target wears out.
     */
    public static final int LIFETIME_PER_DAMAGE_TICK = 1;

    /**
     * Maximum total travel distance in blocks.
     */
    public static final double MAX_DISTANCE = 24.0;

    /**
     * Flight speed per tick (0.08 is about 1.6 blocks per second).
     */
    public static final double SPEED_PER_TICK = 0.08;

    /**
     * Push applied along the wheel's heading to mobs it hits
     * (0.25 is about 5 blocks per second).
     */
    public static final double PUSH_STRENGTH = 0.25;

    /**
     * Ceiling for pushing: the mob's velocity along the wheel's heading plus
     * {@link #PUSH_STRENGTH} may not exceed this.
     */
    public static final double MAX_PUSHED_SPEED = 0.45;

    /**
     * Center distance at which the wheel follows its host.
     */
    public static final double FOLLOW_DISTANCE = 0.9;

    /**
     * Width and height of the wheel's bounding box in blocks.
     */
    public record Size(double width, double height) {}

    /**
     * @return the wheel bounding box for this level.
     */
    public static Size sizeFor(final SpellLevel level) {
        // level must not be null. Waxing, Full and Moon God all share the larger box.
        if (level.rank() >= SpellLevel.WAXING.rank()) {
            return SIZE_WAXING;
        }
        return SIZE_CRESCENT;
    }

    /**
     * Bounding boxes: 1.8 wide by 2.4 high below Waxing, 2.4 by 3.0 from Waxing up.
     */
    private static final Size SIZE_CRESCENT = new Size(1.8, 2.4);
    private static final Size SIZE_WAXING = new Size(2.4, 3.0);

    /**
     * @return damage points per hit (1 heart = 2.0 damage points).
     */
    public static float damageFor(final SpellLevel level) {
        // Full and higher deal 4.0; Crescent and Waxing deal 2.0.
        if (level.rank() >= SpellLevel.FULL.rank()) {
            return DAMAGE_FULL;
        }
        return DAMAGE_PER_HIT;
    }

    /**
     * Crescent and Waxing hit for 1 heart.
     */
    public static final float DAMAGE_PER_HIT = 2.0f;

    /**
     * Full and Moon God hit for 2 hearts.
     */
    private static final float DAMAGE_FULL = 4.0f;

    /**
     * @return true when a hit mob may still be pushed: its momentum along the
     * wheel's heading plus {@link #PUSH_STRENGTH} stays within
     * {@link #MAX_PUSHED_SPEED}.
     */
    public static boolean shouldPush(final double velocityAlongHeading) {
        // A mob moving 0.1 along the heading is still pushed (0.35), but one moving 0.3 is not
        // (0.55). A mob moving against the heading is always pushed.
        return velocityAlongHeading + PUSH_STRENGTH <= MAX_PUSHED_SPEED;
    }

    /**
     * @return true when the wheel attaches to its targets (Moon God).
     */
    public static boolean attachesToTargets(final SpellLevel level) {
        return level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * @return lifetime left after the wheel blocks a projectile:
     * {@code current} less {@link #LIFETIME_PER_PROJECTILE}, floored at 0.
     */
    public static int afterBlocking(final int current) {
        // A fresh 100 tick wheel reaches 0 after blocking 10 projectiles.
        return Math.max(0, current - LIFETIME_PER_PROJECTILE);
    }

    /**
     * @return lifetime left after one damage tick on a target: {@code current}
     * less {@link #LIFETIME_PER_DAMAGE_TICK}, floored at 0.
     */
    public static int afterDamageTick(final int current) {
        // Damage ticks alone use up a fresh wheel after 100 ticks.
        return Math.max(0, current - LIFETIME_PER_DAMAGE_TICK);
    }

    /**
     * @return true when the wheel has run out of lifetime or distance.
     */
    public static boolean expired(final int lifetime, final double distanceTravelled) {
        // Either limit ends the wheel, and reaching exactly MAX_DISTANCE counts. At SPEED_PER_TICK
        // alone, a full lifetime covers 100 x 0.08 = 8 blocks.
        return lifetime <= 0 || distanceTravelled >= MAX_DISTANCE;
    }
}
