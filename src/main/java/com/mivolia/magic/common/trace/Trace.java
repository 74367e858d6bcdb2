/*
 * Names the four ruin types and derives every value tied to each: the block-state variant from
 * declaration order, a prefixed save marker, the advancement event name and one chat key per read
 * result. Lookups map back from an id or a variant.
 */
package com.mivolia.magic.common.trace;

import java.util.Locale;

/**
 * 世界中的四种遗迹；每种对应一种遗迹石（方块状态 {@code variant}）和一本书的解锁。
 */
public enum Trace {
    CRATER("crater"),
    OBSERVATORY("observatory"),
    CAMP("camp"),
    BURNT_RING("burnt_ring");

    /**
     * Cached once because values() builds a new array on each call. The array index equals the
     * ordinal, so reordering constants changes which ruin a stored variant means.
     */
    private static final Trace[] BY_VARIANT = values();

    private final String id;

    Trace(String id) {
        this.id = id;
    }

    public String id() { return id; }

    /** 遗迹石方块状态里的 variant 值。 */
    public int variant() { return ordinal(); }

    /** 玩家存档里的标记（与剧情事件共用集合，故加前缀）。 */
    public String storageId() { return "trace:" + id; }

    /** 解锁书页的进度事件：{@code trace_crater} 等。 */
    public String advancementEvent() { return "trace_" + id; }

    /** 读遗迹时的聊天行：{@code moonlight_magic.trace.crater.discovered} 等。 */
    public String chatKey(TraceRules.Result result) {
        return "moonlight_magic.trace." + id + "." + result.name().toLowerCase(Locale.ROOT);
    }

    /** 按 id 查；未知 → null。 */
    public static Trace byId(String id) {
        for (Trace t : BY_VARIANT) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    /** 按 variant 查；越界折回 {@link #CRATER}。 */
    public static Trace byVariant(int variant) {
        // Out-of-range variants, e.g. -1 or 4, return CRATER instead of failing.
        return variant >= 0 && variant < BY_VARIANT.length ? BY_VARIANT[variant] : CRATER;
    }
}
