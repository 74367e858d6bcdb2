/*
 * Three spell tiers, each with an order number and an id that builds its translation key; byOrder
 * maps a number back to a tier.
 */
package com.mivolia.magic.common.spell;

/**
 * 法术等级：初级 / 中级 / 高级三档。
 *
 * <p>翻译键：{@code moonlight_magic.spell_tier.<id>}。
 */
public enum SpellTier {
    NOVICE(0, "novice"),
    INTERMEDIATE(1, "intermediate"),
    ADVANCED(2, "advanced");

    /** 翻译键前缀。 */
    public static final String TRANSLATION_PREFIX = "moonlight_magic.spell_tier.";

    private final int order;
    private final String id;

    SpellTier(int order, String id) {
        this.order = order;
        this.id = id;
    }

    public int order() { return order; }
    public String id() { return id; }

    /** 翻译键：{@code moonlight_magic.spell_tier.novice} 等。 */
    public String translationKey() {
        return TRANSLATION_PREFIX + id;
    }

    // ===================== Structural helpers =====================

    /**
     * 按序号查档。
     *
     * <p>非法输入折回：负数和 0 → {@link #NOVICE}，{@code ≥ size} → {@link #ADVANCED}。
     */
    private static final SpellTier[] BY_ORDER = values();

    /**
     * Indexes the cached values() array, so each order must equal its constant's position. 1 gives
     * INTERMEDIATE, 0 and negatives give NOVICE, and 3 or more give ADVANCED.
     */
    public static SpellTier byOrder(int order) {
        if (order <= 0) return NOVICE;
        if (order >= BY_ORDER.length) return ADVANCED;
        return BY_ORDER[order];
    }
}
