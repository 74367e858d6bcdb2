/*
 * Immutable spell definition. The compact constructor checks the id, tier, kind, drain fraction
 * and a non-empty type set, then freezes the types, so every helper can rely on those fields being
 * set. The drain helpers turn a base capacity into a per-tick cost and a starting reserve. The key
 * helpers join the shared prefix with the id.
 */
package com.mivolia.magic.common.spell;

import java.util.Set;

/**
 * 魔法的抽象：一种玩家能施放的效果。纯数据 + 规则，不依赖任何 Minecraft 运行时类型。
 *
 * <p>法术分三类——
 * <ul>
 *   <li>{@link Kind#CONTINUOUS 持续型}：每 tick 按基础容量的比例扣能量。</li>
 *   <li>{@link Kind#INSTANT 瞬发型}：触发即释放。</li>
 *   <li>{@link Kind#CHANNELED 蓄力型}：持续引导施放。</li>
 * </ul>
 *
 * @param id                  全局唯一 id
 * @param tier                等级（初级/中级/高级）
 * @param kind                法术类型
 * @param drainFractionPerTick 每 tick 占基础容量的消耗比例
 * @param types               法术所属的分类（至少一个）
 */
public record Spell(
        String id,
        SpellTier tier,
        Spell.Kind kind,
        float drainFractionPerTick,
        Set<SpellType> types) {
    /** 法术翻译键的前缀。 */
    public static final String TRANSLATION_PREFIX = "moonlight_magic.spell.";

    /** 法术类型。 */
    public enum Kind { INSTANT, CONTINUOUS, CHANNELED }

    public Spell {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id must not be empty");
        }
        if (tier == null) throw new IllegalArgumentException("tier must not be null");
        if (kind == null) throw new IllegalArgumentException("kind must not be null");
        if (drainFractionPerTick < 0f) {
            throw new IllegalArgumentException("drainFractionPerTick must be >= 0");
        }
        if (kind == Kind.CONTINUOUS && drainFractionPerTick < 0f) {
            throw new IllegalArgumentException("drainFractionPerTick must be >= 0");
        }
        if (types == null || types.isEmpty()) {
            throw new IllegalArgumentException("spell must have at least one type");
        }
        // Set.copyOf returns an unmodifiable set detached from the caller's set, and it throws
        // NullPointerException if the set contains null.
        types = Set.copyOf(types);
    }

    /**
     * Single-type form. Set.of throws NullPointerException for a null type before the main
     * validation runs.
     */
    public Spell(String id, SpellTier tier, Kind kind, float drainFractionPerTick, SpellType type) {
        this(id, tier, kind, drainFractionPerTick, Set.of(type));
    }

    public boolean isContinuous() { return kind == Kind.CONTINUOUS; }

    public boolean hasType(SpellType type) { return types.contains(type); }

    /** 按 id 排序、以 "/" 连接的类型列表。 */
    public String typeList() {
        // Sorting makes the text independent of set iteration order, so ids b and a give a/b. The
        // empty fallback would only apply to an empty set, which the constructor rejects.
        return types.stream().map(SpellType::id).sorted()
                .reduce((a, b) -> a + "/" + b).orElse("");
    }

    /** 是否瞬发型。 */
    public boolean isInstant() { return kind == Kind.INSTANT; }

    /** 是否蓄力型。 */
    public boolean isChanneled() { return kind == Kind.CHANNELED; }

    /**
     * 每 tick 扣能量 = 容量 × 消耗比例。
     * <p>capacity <= 0 或系数 <= 0 返回 0。
     */
    public float drainPerTick(long capacity) {
        // The negated comparison also maps a NaN fraction to zero. Kind is not checked here, so a
        // channeled spell with a positive fraction still drains. Example: capacity 1000 and
        // fraction 0.002 give 2.0.
        if (capacity <= 0 || !(drainFractionPerTick > 0f)) return 0f;
        return capacity * drainFractionPerTick;
    }

    /**
     * 启动持续型所需的最小能量。等于一整 tick 的扣能量（向上取整）。
     * 非持续型返回 0。
     */
    public long minimumEnergyToStart(long capacity) {
        // Only continuous spells need a reserve, even when another kind has a positive fraction.
        if (!isContinuous()) return 0L;
        float perTick = drainPerTick(capacity);
        // Zero drain needs no reserve. Otherwise the ceiling below turns 2.4 into 3 and 0.3 into
        // 1, and the max keeps the result at least 1.
        if (perTick <= 0f) return 0L;
        // 向上取整，至少为 1
        return Math.max(1L, (long) Math.ceil(perTick));
    }

    /**
     * Static form for when only the id is known; it gives the same key as translationKey() on a
     * spell with that id.
     */
    public static String translationKeyFor(String id) {
        return TRANSLATION_PREFIX + id;
    }

    public String translationKey() {
        return TRANSLATION_PREFIX + id;
    }

    /** 描述翻译键：{@code moonlight_magic.spell.<id>.desc}。 */
    public String descriptionKey() {
        return TRANSLATION_PREFIX + id + ".desc";
    }
}
