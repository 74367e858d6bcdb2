/*
 * Five spell categories, each paired with a lowercase string id that id() returns, separate from
 * the constant name.
 */
package com.mivolia.magic.common.spell;

/**
 * 法术所属的分类：功能 / 召唤 / 攻击 / 防御 / 控制。
 */
public enum SpellType {
    FUNCTIONAL("functional"),
    SUMMON("summon"),
    OFFENSIVE("offensive"),
    DEFENSIVE("defensive"),
    CONTROL("control");

    private final String id;

    SpellType(String id) {
        this.id = id;
    }

    public String id() { return id; }
}
