/*
 * Four ordered spell levels, each with a 1-based rank and a lowercase id, looked up by rank or by
 * id and stepped with clamping at both ends.
 */
package com.mivolia.magic.common.spell;

/**
 * 法术阶级：每个法术拥有独立阶级，从 crescent 到 moon_god 共四阶。
 */
public enum SpellLevel {
    CRESCENT(1, "crescent"),
    WAXING(2, "waxing"),
    FULL(3, "full"),
    MOON_GOD(4, "moon_god");

    /** 1..4 的稳定排序。 */
    private final int rank;
    /** 稳定 id，翻译键 {@code moonlight_magic.spell_level.<id>}。 */
    private final String id;

    SpellLevel(int rank, String id) {
        this.rank = rank;
        this.id = id;
    }

    public int rank() { return rank; }

    /**
     * Zero-based position: CRESCENT is 0 and MOON_GOD is 3.
     */
    public int index() { return rank - 1; }

    public String id() { return id; }

    public String translationKey() { return "moonlight_magic.spell_level." + id; }

    /**
     * An unknown rank, such as 0 or 5, falls back to CRESCENT instead of failing.
     */
    public static SpellLevel of(int rank) {
        for (SpellLevel l : values()) {
            if (l.rank == rank) return l;
        }
        return CRESCENT;
    }

    /**
     * Clamped, so MOON_GOD.next() and CRESCENT.previous() each return the same level.
     */
    public SpellLevel next() {
        return of(Math.min(MOON_GOD.rank, rank + 1));
    }

    public SpellLevel previous() {
        return of(Math.max(CRESCENT.rank, rank - 1));
    }

    /** 按稳定 id 查阶（忽略大小写）；未知 → null。 */
    public static SpellLevel byId(String id) {
        if (id == null) return null;
        for (SpellLevel l : values()) {
            if (l.id.equalsIgnoreCase(id)) return l;
        }
        return null;
    }

    public boolean isMax() { return this == MOON_GOD; }
}
