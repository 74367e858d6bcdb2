/*
 * Decides the outcome of reading a ruin from two flags, and whether that outcome is recorded and
 * unlocks a book page; only DISCOVERED does both.
 */
package com.mivolia.magic.common.trace;

/**
 * 读遗迹的判定：未觉醒只看不记，觉醒后的第一次读会记下并解锁书页，之后只是重访。
 */
public final class TraceRules {

    public enum Result {
        /** 尚未觉醒：遗迹沉睡，不记录。 */
        DORMANT,
        /** 觉醒后第一次读。 */
        DISCOVERED,
        /** 已读过。 */
        REVISITED
    }

    private TraceRules() {
        throw new AssertionError("No instances.");
    }

    public static Result read(boolean awakened, boolean alreadyRead) {
        // Awakening is checked first, so an unawakened player gets DORMANT even for a ruin already
        // read.
        if (!awakened) return Result.DORMANT;
        return alreadyRead ? Result.REVISITED : Result.DISCOVERED;
    }

    public static boolean shouldRecord(Result result) {
        return result == Result.DISCOVERED;
    }

    public static boolean unlocksBook(Result result) {
        return result == Result.DISCOVERED;
    }
}
