/*
 * Five ordered ranks, each with a tier number, an id that builds its translation key, and a
 * capacity. The capacity rises fivefold to APPRENTICE and fourfold per rank after that. Tier
 * lookups index the values array, so declaration order must match tier.
 */
package com.mivolia.magic.common.rank;

public enum MagicRank {
    RESONANT(0, "resonant", 1_000L),
    APPRENTICE(1, "apprentice", 5_000L),
    INTERN(2, "intern", 20_000L),
    FAIRY(3, "fairy", 80_000L),
    MOONBOUND(4, "moonbound", 320_000L);

    public static final String TRANSLATION_PREFIX = "moonlight_magic.rank.";

    private final int tier;
    private final String id;
    private final long capacity;

    MagicRank(int tier, String id, long capacity) {
        this.tier = tier;
        this.id = id;
        this.capacity = capacity;
    }

    public int tier() {
        return this.tier;
    }

    public String id() {
        return this.id;
    }

    public long capacity() {
        return this.capacity;
    }

    public String translationKey() {
        return TRANSLATION_PREFIX + this.id;
    }

    public boolean isMax() {
        return this == MOONBOUND;
    }

    public MagicRank next() {
        // MOONBOUND returns itself, so tier + 1 never runs past the array.
        return this.isMax() ? this : BY_TIER[this.tier + 1];
    }

    private static final MagicRank[] BY_TIER = values();

    public static MagicRank byTier(int tier) {
        // Out-of-range tiers clamp to the end ranks instead of throwing: -3 gives RESONANT and 9
        // gives MOONBOUND.
        if (tier <= 0) {
            return RESONANT;
        }
        if (tier >= BY_TIER.length) {
            return MOONBOUND;
        }
        return BY_TIER[tier];
    }
}
