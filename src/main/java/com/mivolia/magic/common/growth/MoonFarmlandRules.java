/*
 * Constants for moon farmland, with accessors that never return fewer than one pass or one
 * conversion.
 */
package com.mivolia.magic.common.growth;

public final class MoonFarmlandRules {
    public static final int LIGHT_LEVEL = 8;

    public static final int GROWTH_SPEED_MULTIPLIER = 5;

    public static final int HARVEST_MULTIPLIER = 3;

    public static final int CONVERSION_BUDGET = 2;

    private MoonFarmlandRules() {
        throw new AssertionError("No instances.");
    }

    public static int randomTickPasses() {
        return Math.max(1, GROWTH_SPEED_MULTIPLIER);
    }

    public static int harvestPasses() {
        return Math.max(1, HARVEST_MULTIPLIER);
    }

    /**
     * Only a ripe crop gets the extra harvest passes; an unripe one is harvested once. For
     * example, with HARVEST_MULTIPLIER 3 a ripe crop gets 3 passes.
     */
    public static int harvestPassesFor(boolean ripe) {
        return ripe ? harvestPasses() : 1;
    }

    public static int conversionBudget() {
        return Math.max(1, CONVERSION_BUDGET);
    }

    public static boolean shouldConvert(boolean alreadyMoonFarmland, boolean blockedAbove) {
        return !alreadyMoonFarmland && !blockedAbove;
    }
}
