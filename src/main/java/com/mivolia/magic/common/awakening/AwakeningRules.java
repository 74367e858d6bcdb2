package com.mivolia.magic.common.awakening;

import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;

/**
 * The rules of the Awakening (覺醒), pure and framework-free.
 *
 * <p>Covers when the single guaranteed meteor of a not-yet-awakened player may
 * fall, when the world-wide meteor may fall on a full moon, and whether a point
 * lies within the radiance of an awakened player.</p>
 */
public final class AwakeningRules {

    /**
     * The AssertionError also stops reflective construction, not just ordinary calls.
     */
    private AwakeningRules() {
        throw new AssertionError("No instances.");
    }

    // ---- Guaranteed meteors ----

    /**
     * Whether a player who is not yet awakened receives their single guaranteed meteor.
     * It only falls on a clear night.
     *
     * @param awakened            the player is awakened
     * @param alreadyUsed         they have already received their one meteor
     * @param dayTime             current world daytime
     * @param raining             it is raining
     * @param thundering          it is thundering
     */
    public static boolean shouldSpawnGuaranteedMeteor(boolean awakened, boolean alreadyUsed,
                                                      long dayTime, boolean raining,
                                                      boolean thundering) {
        // Awakened players and those who already had their meteor are refused before weather or
        // time are looked at, so each player gets at most one.
        if (awakened || alreadyUsed) {
            return false;
        }
        return !raining && !thundering && MoonlightMath.isNight(dayTime);
    }

    /**
     * Whether the world meteor should fall tonight: at most once per night, only on a
     * clear night under a full moon.
     *
     * @param phase              tonight's lunar phase
     * @param dayTime            current world daytime
     * @param raining            it is raining
     * @param thundering         it is thundering
     * @param alreadySpawnedTonight the meteor has already fallen this night
     */
    public static boolean shouldSpawnGlobalMeteor(LunarPhase phase, long dayTime,
                                                  boolean raining, boolean thundering,
                                                  boolean alreadySpawnedTonight) {
        if (alreadySpawnedTonight) {
            return false;
        }
        if (raining || thundering || !MoonlightMath.isNight(dayTime)) {
            return false;
        }
        // A null phase counts as not full, so missing phase data never drops the meteor.
        return phase != null && phase.isFull();
    }

    // ---- Awakened radiance ----

    /** True if the offset ({@code dx}, {@code dy}, {@code dz}) from the source is within the aura. */
    public static boolean isWithinRadiance(double dx, double dy, double dz, double radius) {
        // Without this, a zero radius would still match the offset (0, 0, 0), and a negative one
        // squares to a positive reach.
        if (radius <= 0.0) {
            return false;
        }
        // Compares squares to avoid a square root, and the edge counts: offset (3, 4, 0) with
        // radius 5 gives 25 <= 25, so it is inside.
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /** The world "day" count, for once-per-day guarantees. */
    public static long worldDayOf(long dayTime) {
        // floorDiv rounds down, so for a positive day length a daytime of -1 lands on day -1, not
        // day 0 as plain division would give.
        return Math.floorDiv(dayTime, MoonlightMath.TICKS_PER_DAY);
    }
}
