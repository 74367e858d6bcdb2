/*
 * Holds side-effect-free checks that decide when story events fire; callers pass in game facts and
 * get a boolean back, and thresholds come from MoonlightBalance.
 */
package com.mivolia.magic.common.story;

import com.mivolia.magic.common.MoonlightBalance;

/** 剧情触发的纯判定。 */
public final class StoryRules {

    private StoryRules() {
        throw new AssertionError("No instances.");
    }

    /** 满月下施法。 */
    public static boolean fullMoonCast(boolean isFullMoon) {
        return isFullMoon;
    }

    /** 新月下施法。 */
    public static boolean newMoonCast(boolean isNewMoon) {
        return isNewMoon;
    }

    /** 学会的法术数达到阈值时触发 LAST_PAGE。 */
    public static boolean learnedEnough(int learnedCount, int threshold) {
        return learnedCount >= threshold;
    }

    public static int lastPageThreshold() {
        return MoonlightBalance.STORY_LAST_PAGE_SPELLS;
    }

    /** 距上次施法已过 {@code thresholdDays} 天；{@code lastCastDay < 0} = 从未施法。 */
    public static boolean idleTooLong(long today, long lastCastDay, long thresholdDays) {
        // A negative lastCastDay means the player has never cast, and that never counts as idle.
        // Example: today 10, last cast 7, threshold 3 gives 10 - 7 = 3 >= 3, so the result is
        // true.
        return lastCastDay >= 0 && today - lastCastDay >= thresholdDays;
    }

    public static long idleThresholdDays() {
        return MoonlightBalance.STORY_IDLE_NIGHTS;
    }
}
