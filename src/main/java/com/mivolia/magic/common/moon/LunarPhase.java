/*
 * Maps a day count or raw index onto one of eight moon phases. Each phase carries a brightness
 * from 0 to 1, and mirrored waxing and waning phases share the same value. Both lookups reduce
 * their input with floorMod into 0..7 and then index the values array.
 */
package com.mivolia.magic.common.moon;

public enum LunarPhase {
    FULL_MOON(0, "full_moon", 1.00f),
    WANING_GIBBOUS(1, "waning_gibbous", 0.75f),
    LAST_QUARTER(2, "last_quarter", 0.50f),
    WANING_CRESCENT(3, "waning_crescent", 0.25f),
    NEW_MOON(4, "new_moon", 0.00f),
    WAXING_CRESCENT(5, "waxing_crescent", 0.25f),
    FIRST_QUARTER(6, "first_quarter", 0.50f),
    WAXING_GIBBOUS(7, "waxing_gibbous", 0.75f);

    public static final int DAYS_PER_CYCLE = 8;

    private final int index;
    private final String serializedName;
    private final float brightness;

    LunarPhase(int index, String serializedName, float brightness) {
        this.index = index;
        this.serializedName = serializedName;
        this.brightness = brightness;
    }

    public int index() {
        return this.index;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public float brightness() {
        return this.brightness;
    }

    public boolean isFull() {
        return this == FULL_MOON;
    }

    public boolean isNew() {
        return this == NEW_MOON;
    }


    /**
     * This relies on declaration order matching the index field, which the lookups never read.
     */
    private static final LunarPhase[] BY_INDEX = values();

    public static LunarPhase fromWorldDay(long worldDay) {
        // floorMod keeps negative days in range: day -1 gives 7 (WAXING_GIBBOUS) and day 9 gives 1
        // (WANING_GIBBOUS).
        int moonPhase = (int) Math.floorMod(worldDay, (long) DAYS_PER_CYCLE);
        return BY_INDEX[moonPhase];
    }

    public static LunarPhase fromIndex(int moonPhaseIndex) {
        return BY_INDEX[Math.floorMod(moonPhaseIndex, DAYS_PER_CYCLE)];
    }
}
