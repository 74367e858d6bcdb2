package com.mivolia.magic.common.spell;

/**
 * Level dependent numbers for Moonlight Nanny Sprite.
 *
 * <p>A summoned sprite lives for a number of Minecraft days depending on level
 * (7, 14 from Waxing, forever at Moon God). From Full level, food can extend
 * the lifespan.
 */
public final class NannySpriteRules {
    private NannySpriteRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Channel length, 60 ticks is 3 seconds.
     */
    public static final int CHARGE_TICKS = 60;

    /**
     * Energy per summon.
     */
    public static final long CAST_COST = 800L;

    /**
     * Minecraft ticks in one day.
     */
    public static final int TICKS_PER_DAY = 24000;

    /**
     * Base lifespan in Minecraft days.
     */
    public static final int BASE_LIFESPAN_DAYS = 7;

    /**
     * Lifespan in Minecraft days from Waxing up.
     */
    public static final int WAXING_LIFESPAN_DAYS = 14;

    /**
     * Lifespan extension per food item fed (half a Minecraft day).
     */
    public static final int FOOD_EXTENSION_TICKS = 12000;

    /**
     * Inventory size in slots.
     */
    public static final int INVENTORY_SLOTS = 9;

    /**
     * Stack size per inventory slot.
     */
    public static final int INVENTORY_STACK = 64;

    /**
     * Pickup radius around the sprite.
     */
    public static final double PICKUP_RADIUS = 8.0;

    /**
     * Ticks a dropped item must rest before the sprite picks it up.
     */
    public static final int PICKUP_MIN_AGE_TICKS = 20;

    /**
     * Pickup rescan interval in ticks.
     */
    public static final int PICKUP_INTERVAL_TICKS = 10;

    /**
     * Feeding check interval in ticks.
     */
    public static final int FEED_INTERVAL_TICKS = 20;

    /**
     * How far the sprite reaches to feed its owner.
     */
    public static final double FEED_RANGE = 16.0;

    /**
     * Warn on the final day, then again on the final minute.
     */
    public static final int WARN_DAY_TICKS = 24000;
    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    public static final int WARN_MINUTE_TICKS = 1200;

    /**
     * Notice cooldown when no food is found, so the owner is not spammed.
     */
    public static final int NO_FOOD_NOTICE_COOLDOWN_TICKS = 600;

    /**
     * Distance beyond which the sprite teleports to its owner.
     */
    public static final double TELEPORT_DISTANCE = 24.0;

    /**
     * Follow speed.
     */
    public static final double FOLLOW_SPEED = 0.3;

    /**
     * Tier sync cadence in ticks (0.5s).
     */
    public static final int TIER_SYNC_INTERVAL_TICKS = 10;

    /**
     * Ambient cadence in ticks (2s).
     */
    public static final int AMBIENT_INTERVAL_TICKS = 40;

    /**
     * Lifespan before food adds any: 7 Minecraft days, 14 from Waxing up,
     * unlimited at Moon God.
     */
    public static long baseLifespanTicks(final SpellLevel level) {
        // Moon God is checked first so it never takes the Waxing branch. Crescent lives 7 x 24000
        // = 168000 ticks, and Waxing or higher 336000.
        if (livesForever(level)) {
            return Long.MAX_VALUE;
        }
        // A null level gets the 7 day base.
        if (level != null && level.rank() >= SpellLevel.WAXING.rank()) {
            return (long) WAXING_LIFESPAN_DAYS * TICKS_PER_DAY;
        }

        return (long) BASE_LIFESPAN_DAYS * TICKS_PER_DAY;
    }

    /**
     * @return true when the sprite never expires (Moon God).
     */
    public static boolean livesForever(final SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * @return the absolute expiry game time for a fresh lifespan extended by
     * {@code bonusTicks} of accumulated renewals.
     */
    public static long expiresAt(final long summonedAt, final SpellLevel level, final long bonusTicks) {
        // Long.MAX_VALUE is the "never expires" value; remainingTicks, isExpired and wholeDays
        // test for it.
        if (livesForever(level)) {
            return Long.MAX_VALUE;
        }
        final long base = baseLifespanTicks(level);
        // A negative bonus is ignored, so the lifespan never drops below the base.
        final long total = Math.max(0L, bonusTicks);

        // Saturating adds pin the result at Long.MAX_VALUE instead of wrapping negative. A
        // Crescent sprite summoned at 1000 with one food fed (12000) expires at 181000.
        return saturatingAdd(saturatingAdd(summonedAt, base), total);
    }

    /**
     * @return ticks of lifespan still on the clock, floored at 0.
     */
    public static long remainingTicks(final long now, final long expiresAt) {
        // The unlimited value stays unlimited rather than being subtracted from.
        if (expiresAt == Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }

        return Math.max(0L, expiresAt - now);
    }

    /**
     * @return true when the lifespan has run out.
     */
    public static boolean isExpired(final long now, final long expiresAt) {
        // Expiry is inclusive: at now == expiresAt the sprite has expired.
        return expiresAt != Long.MAX_VALUE && now >= expiresAt;
    }

    /**
     * @return the lifespan extension one fed food item buys.
     */
    public static long foodExtensionTicks() {
        return FOOD_EXTENSION_TICKS;
    }

    /**
     * @return true when feeding extends this sprite: Full level and up, except
     * Moon God, which has no clock to extend.
     */
    public static boolean canExtendWithFood(final SpellLevel casterLevel) {
        // A null level or one below Full cannot be extended. Moon God is excluded because its
        // expiry is the unlimited value.
        if (casterLevel == null || casterLevel.rank() < SpellLevel.FULL.rank()) {
            return false;
        }

        return !livesForever(casterLevel);
    }

    /**
     * @return true when the owner should be fed now.
     */
    public static boolean shouldFeed(
            final int foodLevel,
            final boolean creative,
            final boolean spectator,
            final boolean dead) {
        // Creative, spectator and dead owners are never fed, whatever their food level. 20 is a
        // full hunger bar.
        if (creative || spectator || dead) {
            return false;
        }

        return foodLevel < 20;
    }

    /**
     * @return true when a lifespan has dropped into its final warning day.
     */
    public static boolean shouldWarnDay(final long remainingTicks) {
        // Zero remaining never warns. The final minute also lies inside the final day, so both
        // checks are true then.
        return remainingTicks > 0 && remainingTicks <= TICKS_PER_DAY;
    }

    /**
     * @return true when a lifespan has dropped into its final warning minute.
     */
    public static boolean shouldWarnMinute(final long remainingTicks) {
        return remainingTicks > 0 && remainingTicks <= WARN_MINUTE_TICKS;
    }

    /**
     * Whole days left, for the warning text (Long.MAX_VALUE for an unlimited lifespan).
     */
    public static long wholeDays(final long remainingTicks) {
        if (remainingTicks == Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }

        // 30000 ticks gives 1 whole day.
        return Math.max(0L, remainingTicks) / TICKS_PER_DAY;
    }

    /**
     * @return the leftover hours past the whole days, for the warning text.
     */
    public static long wholeHours(final long remainingTicks) {
        if (remainingTicks == Long.MAX_VALUE) {
            return 0L;
        }

        // A Minecraft hour is 1000 ticks, so 30000 ticks leaves 6000 past the day, which is 6
        // hours.
        return (Math.max(0L, remainingTicks) % TICKS_PER_DAY) / 1000L;
    }

    /**
     * Adds two longs, clamping to Long.MAX_VALUE / Long.MIN_VALUE instead of overflowing.
     */
    public static long saturatingAdd(final long a, final long b) {
        final long out = a + b;
        // Overflow happens only when both operands share a sign that the sum lacks; the sign of b
        // picks which bound to return. Long.MAX_VALUE + 1 returns Long.MAX_VALUE.
        if (((a ^ out) & (b ^ out)) < 0) {
            return b > 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
        }

        return out;
    }
}
