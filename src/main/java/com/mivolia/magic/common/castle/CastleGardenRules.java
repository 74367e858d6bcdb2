package com.mivolia.magic.common.castle;

/**
 * Tuning for the Moonlight Castle Garden trap (冥蝶園), pure constants — no net.minecraft
 * dependencies. Stepping into the garden poisons; the garden also grants a brief
 * regeneration on a fixed cadence.
 */
public final class CastleGardenRules {

    /** Toxicity lasts 5 s once topped up. */
    public static final int POISON_TICKS = 100;
    public static final int POISON_AMPLIFIER = 0;

    /** Only re-apply toxicity when it has mostly worn off, so it never flickers. */
    public static final int POISON_REFRESH_THRESHOLD = 40;

    /** Ticks between regeneration pulses. */
    public static final int REGEN_INTERVAL = 60;

    /** The optional refreshing effect: a brief, gentle regeneration boost. */
    public static final int REGEN_TICKS = 40;
    public static final int REGEN_AMPLIFIER = 0;

    /** Light level the blossoms give off, so the garden is visible in the dark. */
    public static final int FLOWER_LIGHT = 14;

    private CastleGardenRules() {
        throw new AssertionError("No instances.");
    }

    /** The duration to apply when re-soaking: never shortens an effect already running. */
    public static int poisonDuration(int currentTicks) {
        // A shorter running effect is topped up to 100 ticks, for example 30 becomes 100. A longer
        // one, such as 200, is kept as is.
        return Math.max(currentTicks, POISON_TICKS);
    }

    /** True on the cadence at which the regeneration pulse should fire. */
    public static boolean shouldRegen(long gameTime) {
        // Fires only on multiples of 60, such as 0, 60 and 120, so it must be polled every tick or
        // a pulse is missed. A 40-tick regeneration then leaves a 20-tick gap before the next one.
        return gameTime % REGEN_INTERVAL == 0;
    }
}
