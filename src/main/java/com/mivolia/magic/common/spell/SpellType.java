package com.mivolia.magic.common.spell;

/**
 * 法术所属的分类：功能 / 召唤 / 攻击 / 防御 / 控制。
 *
 * <p>翻译键：{@code moonlight_magic.spell_type.<id>}。
 */
public enum SpellType {
    FUNCTIONAL("functional"),
    SUMMON("summon"),
    OFFENSIVE("offensive"),
    DEFENSIVE("defensive"),
    CONTROL("control");

    /** 翻译键前缀。 */
    public static final String TRANSLATION_PREFIX = "moonlight_magic.spell_type.";

    private final String id;

    SpellType(String id) {
        this.id = id;
    }

    public String id() { return id; }

    /** 翻译键：{@code moonlight_magic.spell_type.functional} 等。 */
    public String translationKey() {
        return TRANSLATION_PREFIX + id;
    }
}
