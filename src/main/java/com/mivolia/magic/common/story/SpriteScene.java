/*
 * Pure scripts for the sprite's scenes: each scene is a fixed, ordered list of Steps, and
 * delayTicks maps each step to how long it lasts. Speaking steps carry a chat line key, and
 * answerFor picks reply keys in rotation.
 */
package com.mivolia.magic.common.story;

import java.util.List;

/**
 * 精灵剧目的台本：一段剧目是一串 {@link Step}，每步持续 {@link #delayTicks} tick。
 *
 * <p>剧目以 {@link Step#FADE_IN} 开场、{@link Step#FADE_OUT} 收尾；说话的步骤把台词键发到聊天。
 */
public final class SpriteScene {

    /** 被搭话时轮流说的回答数。 */
    public static final int ANSWER_COUNT = 5;

    public static final long FADE_TICKS = 20L;
    public static final long LINE_TICKS = 60L;
    public static final long GRANT_BOOK_TICKS = 40L;

    public enum Step {
        FADE_IN(false, ""),
        GREETING(true, "moonlight_magic.sprite.greeting"),
        AWAKENED(true, "moonlight_magic.sprite.awakened"),
        GRANT_BOOK(false, ""),
        TIER_UP(true, "moonlight_magic.sprite.tier_up"),
        FAREWELL(true, "moonlight_magic.sprite.farewell"),
        FADE_OUT(false, "");

        private final boolean speaks;
        private final String lineKey;

        Step(boolean speaks, String lineKey) {
            this.speaks = speaks;
            this.lineKey = lineKey;
        }

        public boolean speaks() { return speaks; }

        /** 台词翻译键；不说话的步骤为空串。 */
        public String lineKey() { return lineKey; }
    }

    private SpriteScene() {
        throw new AssertionError("No instances.");
    }

    /**
     * The awakening script lasts 20 + 60 + 60 + 40 + 60 + 20 = 260 ticks, and the tier-up script
     * 20 + 60 + 60 + 20 = 160.
     */
    public static long delayTicks(Step step) {
        return switch (step) {
            case FADE_IN, FADE_OUT -> FADE_TICKS;
            case GRANT_BOOK -> GRANT_BOOK_TICKS;
            default -> LINE_TICKS;
        };
    }

    /** 觉醒时的剧目。 */
    public static List<Step> awakening() {
        // List.of returns an unmodifiable list, so callers cannot reorder or extend the script.
        return List.of(Step.FADE_IN, Step.GREETING, Step.AWAKENED, Step.GRANT_BOOK, Step.FAREWELL, Step.FADE_OUT);
    }

    /** 升阶时的剧目。 */
    public static List<Step> tierUp() {
        return List.of(Step.FADE_IN, Step.TIER_UP, Step.FAREWELL, Step.FADE_OUT);
    }

    /** 第 {@code answered} 次搭话的回答（轮流）。 */
    public static String answerFor(int answered) {
        // floorMod keeps the suffix in 0..4 even for negative counts: 7 gives answer.2 and −1
        // gives answer.4.
        return "moonlight_magic.sprite.answer." + Math.floorMod(answered, ANSWER_COUNT);
    }
}
