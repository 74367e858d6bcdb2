package com.mivolia.magic.common.spell;

/**
 * Harvest Sprite numbers — single source of truth for both sides, pure so
 * they're unit-testable.
 *
 * <p>Battery is 1000/1250/1500 by level, drain 1/s, Moon income 0.5/s.
 */
public final class HarvestSpriteRules {
    private HarvestSpriteRules() {
        throw new AssertionError("No instances.");
    }

    public static final int CHARGE_TICKS = 40;

    public static final long CAST_COST = 100L;

    // -- Battery (mana) -------------------------------------------------------

    public static final long BATTERY_CRESCENT = 1000L;
    public static final long BATTERY_WAXING = 1250L;
    public static final long BATTERY_FULL = 1500L;
    public static final float DRAIN_PER_SECOND = 1.0F;
    public static final float MOON_INCOME_PER_SECOND = 0.5F;

    public static final int INVENTORY_SLOTS = 9;
    public static final int INVENTORY_STACK = 64;
    public static final int SOFT_CAP_PER_PLAYER = 8;
    public static final int SCAN_INTERVAL_TICKS = 10;
    public static final int HARVEST_INTERVAL_TICKS = 5;
    public static final int FAILED_TARGET_COOLDOWN_TICKS = 100;
    public static final int IDLE_RESCAN_TICKS = 40;
    public static final int BIND_TIMEOUT_TICKS = 600;
    public static final int VERTICAL_BAND = 8;
    public static final double ARRIVE_DISTANCE = 1.6;
    public static final double DEPOSIT_DISTANCE = 2.5;

    /** Below this stored fraction the battery counts as low. */
    public static final float LOW_BATTERY = 0.125F;

    /** Battery by level. Unknown = Crescent. */
    public static long batteryFor(SpellLevel level) {
        if (level == null) {
            return BATTERY_CRESCENT;
        }
        // The switch has no default, so a new SpellLevel constant will not compile until it gets a
        // case here.
        return switch (level) {
            case CRESCENT -> BATTERY_CRESCENT;
            case WAXING -> BATTERY_WAXING;
            case FULL, MOON_GOD -> BATTERY_FULL;
        };
    }

    public static float drainPerSecond() {
        return DRAIN_PER_SECOND;
    }

    public static float moonIncomePerSecond() {
        return MOON_INCOME_PER_SECOND;
    }

    /** Seconds the stored mana lasts at the drain rate. */
    public static float secondsOfLife(long stored) {
        // A negative stored value counts as 0. 1000 stored at 1 per second lasts 1000 seconds.
        return Math.max(0f, stored) / drainPerSecond();
    }

    public static float storedFraction(long stored, long maxStored) {
        if (maxStored <= 0L) {
            return 0.0F;
        }
        // Float division is clamped to [0, 1], so an overfilled or negative store still yields a
        // valid fraction.
        return Math.max(0.0F, Math.min(1.0F, (float) stored / maxStored));
    }

    public static boolean isLowBattery(long stored, long maxStored) {
        // An empty battery is never "low". With a maximum of 1500, 187 stored (0.1247) is low and
        // 188 (0.1253) is not.
        return stored > 0 && storedFraction(stored, maxStored) < LOW_BATTERY;
    }

    /** How much may be drawn from the phantom, up to its waterline. */
    public static long drawableFromPhantom(long phantomStored, long phantomMax) {
        return MoonPhantomRules.drawableUpToWaterline(phantomStored, phantomMax);
    }

    // -- Level table ----------------------------------------------------------

    private static final int[] SCAN_RADIUS = {8, 12, 20};
    /**
     * Both tables are indexed by clampIndex. Its bound comes from SCAN_RADIUS, so FLY_SPEED must
     * be at least as long.
     */
    private static final double[] FLY_SPEED = {2.0, 4.0, 6.0};

    /** Crops/strippables are found within this many blocks. */
    public static int scanRadius(SpellLevel level) {
        return SCAN_RADIUS[clampIndex(level)];
    }

    /** Blocks per second. */
    public static double flySpeed(SpellLevel level) {
        return FLY_SPEED[clampIndex(level)];
    }

    /** Re-plants the crop when harvesting: Waxing and above. */
    public static boolean canReplant(SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.WAXING.rank();
    }

    /** Full Moon or above. */
    public static boolean isFullMoon(SpellLevel level) {
        return level != null && level.rank() >= SpellLevel.FULL.rank();
    }

    private static int clampIndex(SpellLevel level) {
        // Null uses the first entry. Any index past the last entry reuses the last one.
        return level == null ? 0 : Math.max(0, Math.min(SCAN_RADIUS.length - 1, level.index()));
    }
}
