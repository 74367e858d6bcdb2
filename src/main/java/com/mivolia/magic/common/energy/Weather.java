package com.mivolia.magic.common.energy;

/**
 * Weather states, ordered from best to worst for Moonlight harvesting.
 */
public enum Weather {

    /**
     * Each factor scales clear-sky regeneration: rain keeps 35% and thunder 15%.
     */
    CLEAR("clear", 1.0f),
    RAIN("rain", 0.35f),
    THUNDER("thunder", 0.15f);

    private final String id;
    private final float factor;

    Weather(String id, float factor) {
        this.id = id;
        this.factor = factor;
    }

    public String id() {
        return id;
    }

    /** Fraction of the clear-sky regeneration rate actually delivered. */
    public float factor() {
        return factor;
    }

    /** Decide the weather from Minecraft's raining/thunder flags. Thunder takes precedence over rain. */
    public static Weather of(boolean raining, boolean thundering) {
        // Both flags set gives THUNDER at 0.15, not RAIN at 0.35.
        if (thundering) {
            return THUNDER;
        }
        return raining ? RAIN : CLEAR;
    }
}
