/*
 * Lists the story events a player can experience. Each constant yields a lowercase save id and a
 * translation key built from that id, so renaming a constant changes both.
 */
package com.mivolia.magic.common.story;

import java.util.Locale;

/**
 * 剧情事件：玩家经历过的事以稳定 id 记在存档里（{@code SeenEvents}）。
 *
 * <p>翻译键：{@code moonlight_magic.story.<id>}。
 */
public enum StoryEvent {
    FIRST_NIGHT,
    FULL_MOON_CAST,
    NEW_MOON_CAST,
    CAST_IN_RAIN,
    SHADOW_CLONE,
    HOSTILE_UNREACHABLE,
    BEDROCK,
    SHED_UNCONTROL,
    ANOTHER_LIGHT,
    LAST_PAGE,
    APPRENTICE,
    INTERN,
    FIRST_DEPLETION,
    IDLE_THREE_NIGHTS;

    /** 翻译键前缀。 */
    public static final String TRANSLATION_PREFIX = "moonlight_magic.story.";

    /** 稳定 id（存档用）：{@code first_night} 等。 */
    public String id() {
        // Locale.ROOT keeps the lowercasing independent of the machine's locale, e.g.
        // IDLE_THREE_NIGHTS always becomes idle_three_nights.
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return TRANSLATION_PREFIX + id();
    }
}
