/*
 * Registry of the built-in spells. Each constant is a validated Spell, ALL fixes their order, and
 * the static block indexes ALL by id into BY_ID. MAX_LEVELS caps how far each spell can be
 * levelled. The drain helpers combine per-tick cost with level multipliers for the glow and grow
 * spells. Static fields initialize in textual order, so the constants must stay above MAX_LEVELS,
 * ALL and the static block that read them. A repeated id stops class initialization.
 */
package com.mivolia.magic.common.spell;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.growth.GrowthRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * 全局法术字典：所有内置法术的声明、按 id 查询与最大阶表。
 */
public final class Spells {

    /**
     * The drain fraction comes from MoonlightBalance, so this spell's per-tick cost is tuned
     * there.
     */
    public static final Spell MOONLIGHT_GLOW = new Spell(
            "moonlight_glow",
            SpellTier.NOVICE,
            Spell.Kind.CONTINUOUS,
            MoonlightBalance.MOONLIGHT_GLOW_DRAIN_FRACTION_PER_TICK,
            SpellType.FUNCTIONAL);

    public static final Spell MOVE = new Spell(
            "move",
            SpellTier.NOVICE,
            Spell.Kind.CONTINUOUS,
            MoonlightBalance.MOVE_DRAIN_FRACTION_PER_TICK,
            SpellType.FUNCTIONAL);
    /**
     * Continuous with zero drain, so drainPerTick and minimumEnergyToStart both return 0 for any
     * capacity.
     */
    public static final Spell COLLECT = new Spell(
            "collect_moonlight",
            SpellTier.NOVICE,
            Spell.Kind.CONTINUOUS,
            0f,
            SpellType.FUNCTIONAL);

    public static final Spell BOOK = new Spell(
            "summon_guide_book",
            SpellTier.NOVICE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);
    /**
     * Carries two types, so hasType matches either one and typeList joins both ids.
     */
    public static final Spell DESTROY = new Spell(
            "destroy",
            SpellTier.NOVICE,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.FUNCTIONAL, SpellType.OFFENSIVE));
    public static final Spell DISPEL = new Spell(
            "dispel",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.FUNCTIONAL);

    public static final Spell MOON_PHANTOM = new Spell(
            "moon_phantom",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.FUNCTIONAL);
    public static final Spell REGROW = new Spell(
            "regrow",
            SpellTier.INTERMEDIATE,
            Spell.Kind.CHANNELED,
            0f,
            SpellType.FUNCTIONAL);

    public static final Spell MAGIC_CAKE = new Spell(
            "magic_cake",
            SpellTier.NOVICE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);
    public static final Spell HARVEST_SPRITE = new Spell(
            "harvest_sprite",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);
    public static final Spell NANNY_SPRITE = new Spell(
            "nanny_sprite",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);
    public static final Spell HEALING_SPRITE = new Spell(
            "healing_sprite",
            SpellTier.ADVANCED,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);
    public static final Spell GUARDIAN_SPRITE = new Spell(
            "guardian_sprite",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.SUMMON, SpellType.DEFENSIVE));
    public static final Spell FAIRY_ENERGY_BOX = new Spell(
            "fairy_energy_box",
            SpellTier.ADVANCED,
            Spell.Kind.INSTANT,
            0f,
            SpellType.SUMMON);

    /**
     * Channeled, so minimumEnergyToStart returns 0. drainPerTick still applies its fraction, and
     * combinedDrain counts it.
     */
    public static final Spell GROW = new Spell(
            "grow",
            SpellTier.NOVICE,
            Spell.Kind.CHANNELED,
            MoonlightBalance.GROW_DRAIN_FRACTION_PER_TICK,
            SpellType.FUNCTIONAL);
    public static final Spell EXTINGUISH = new Spell(
            "extinguish",
            SpellTier.NOVICE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.FUNCTIONAL);
    public static final Spell FREEZE = new Spell(
            "freeze",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.FUNCTIONAL, SpellType.CONTROL));
    public static final Spell BLINK = new Spell(
            "blink",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.FUNCTIONAL);

    public static final Spell WHIRLWIND = new Spell(
            "whirlwind",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.OFFENSIVE);
    public static final Spell MOONWHEEL = new Spell(
            "moonwheel",
            SpellTier.ADVANCED,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.OFFENSIVE, SpellType.DEFENSIVE));
    public static final Spell SHADOW_CLONE = new Spell(
            "shadow_clone",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.FUNCTIONAL, SpellType.DEFENSIVE));
    public static final Spell SHED = new Spell(
            "shed",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            Set.of(SpellType.FUNCTIONAL, SpellType.DEFENSIVE));

    /**
     * Continuous but with a 0 fraction, so it adds nothing to combinedDrain.
     */
    public static final Spell FLIGHT = new Spell(
            "flight",
            SpellTier.ADVANCED,
            Spell.Kind.CONTINUOUS,
            0f,
            Set.of(SpellType.FUNCTIONAL, SpellType.DEFENSIVE));
    public static final Spell WEAVE = new Spell(
            "weave",
            SpellTier.NOVICE,
            Spell.Kind.CHANNELED,
            0f,
            SpellType.FUNCTIONAL);
    public static final Spell HALO = new Spell(
            "magic_halo",
            SpellTier.ADVANCED,
            Spell.Kind.INSTANT,
            0f,
            SpellType.FUNCTIONAL);
    public static final Spell STARLIGHT_ARRAY = new Spell(
            "starlight_array",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.OFFENSIVE);
    public static final Spell LIGHT_KINETIC = new Spell(
            "light_kinetic",
            SpellTier.INTERMEDIATE,
            Spell.Kind.INSTANT,
            0f,
            SpellType.OFFENSIVE);

    /**
     * 每法术最大阶；不在表中的法术默认 {@link SpellLevel#CRESCENT}。
     */
    private static final Map<String, SpellLevel> MAX_LEVELS = Map.ofEntries(
            Map.entry(MOON_PHANTOM.id(), SpellLevel.MOON_GOD),
            Map.entry(COLLECT.id(), SpellLevel.MOON_GOD),
            Map.entry(MOONLIGHT_GLOW.id(), SpellLevel.MOON_GOD),
            Map.entry(MOVE.id(), SpellLevel.MOON_GOD),
            Map.entry(SHADOW_CLONE.id(), SpellLevel.MOON_GOD),
            Map.entry(SHED.id(), SpellLevel.FULL),
            Map.entry(WHIRLWIND.id(), SpellLevel.FULL),
            Map.entry(BLINK.id(), SpellLevel.FULL),
            Map.entry(EXTINGUISH.id(), SpellLevel.FULL),
            Map.entry(DISPEL.id(), SpellLevel.WAXING),
            Map.entry(FREEZE.id(), SpellLevel.MOON_GOD),
            Map.entry(MOONWHEEL.id(), SpellLevel.MOON_GOD),
            Map.entry(DESTROY.id(), SpellLevel.MOON_GOD),
            Map.entry(FLIGHT.id(), SpellLevel.MOON_GOD),
            Map.entry(GROW.id(), SpellLevel.MOON_GOD),
            Map.entry(REGROW.id(), SpellLevel.MOON_GOD),
            Map.entry(HARVEST_SPRITE.id(), SpellLevel.FULL),
            Map.entry(NANNY_SPRITE.id(), SpellLevel.MOON_GOD),
            Map.entry(HEALING_SPRITE.id(), SpellLevel.MOON_GOD),
            Map.entry(GUARDIAN_SPRITE.id(), SpellLevel.MOON_GOD),
            Map.entry(STARLIGHT_ARRAY.id(), SpellLevel.FULL),
            Map.entry(LIGHT_KINETIC.id(), SpellLevel.MOON_GOD));

    /**
     * Looks up by id, so a spell missing from the table stays at CRESCENT. The missing spells are
     * summon_guide_book, magic_cake, weave, magic_halo and fairy_energy_box. Map.ofEntries throws
     * on a duplicate key, so a repeated entry fails when the class loads.
     */
    public static SpellLevel maxLevel(Spell spell) {
        return MAX_LEVELS.getOrDefault(spell.id(), SpellLevel.CRESCENT);
    }

    /** 该法术的最大阶是否高于首阶。 */
    public static boolean canUpgrade(Spell spell) {
        // Every level listed in MAX_LEVELS is above CRESCENT, so this returns false only for the
        // spells left out of that table.
        return maxLevel(spell).rank() > SpellLevel.CRESCENT.rank();
    }

    /**
     * This order drives all(), byTier and the iteration order of BY_ID. List.of rejects nulls,
     * which is what any constant declared below this point would still be.
     */
    private static final List<Spell> ALL = List.of(
            COLLECT,
            BOOK,
            MOONLIGHT_GLOW,
            MOVE,
            DESTROY,
            DISPEL,
            REGROW,
            GROW,
            EXTINGUISH,
            FREEZE,
            MOONWHEEL,
            SHADOW_CLONE,
            SHED,
            FLIGHT,
            WHIRLWIND,
            BLINK,
            MOON_PHANTOM,
            MAGIC_CAKE,
            HARVEST_SPRITE,
            WEAVE,
            HALO,
            NANNY_SPRITE,
            HEALING_SPRITE,
            GUARDIAN_SPRITE,
            STARLIGHT_ARRAY,
            LIGHT_KINETIC,
            FAIRY_ENERGY_BOX);
    private static final Map<String, Spell> BY_ID;

    static {
        // LinkedHashMap keeps ALL's order. put returns the earlier mapping, which detects a
        // repeated id and throws during class initialization.
        Map<String, Spell> map = new LinkedHashMap<>();
        for (Spell s : ALL) {
            Spell prev = map.put(s.id(), s);
            if (prev != null) {
                throw new IllegalStateException("法术 id 重复：" + s.id());
            }
        }
        // Wrapped read-only; the map is only read through byId.
        BY_ID = Collections.unmodifiableMap(map);
    }

    /**
     * Also blocks instantiation through reflection.
     */
    private Spells() {
        throw new AssertionError("No instances.");
    }

    /** 全部法术（不可变）。 */
    public static List<Spell> all() {
        return ALL;
    }

    /**
     * 某法术在给定阶施放时的扣能量倍率：moonlight_glow 与 grow 按阶计算，其余为 1.0。
     */
    public static float drainMultiplier(Spell spell, SpellLevel level) {
        // Compares by reference, so only these two exact constants get a level-based multiplier;
        // an equal Spell built elsewhere gets 1.0. The level is read only for these two spells.
        if (spell == MOONLIGHT_GLOW) return GlowRules.costMultiplierFor(level);
        if (spell == GROW) return GrowthRules.drainMultiplierFor(level);
        return 1.0f;
    }

    /**
     * 多个法术同 tick 的扣能量总和：各自每 tick 扣能量 × 对应阶的倍率之和。
     *
     * @param spells   同 tick 激活的法术
     * @param capacity 基础容量
     * @param levelOf  按法术 id 查其当前阶
     */
    public static float combinedDrain(
            Iterable<Spell> spells,
            long capacity,
            Function<String, SpellLevel> levelOf) {
        // levelOf is called once per spell with its id, and zero-drain spells add 0 whatever their
        // multiplier. Example: at capacity 1000, a spell at fraction 0.001 with multiplier 1.0 and
        // another at 0.002 with multiplier 1.5 give 1.0 + 3.0 = 4.0.
        float total = 0f;
        for (Spell s : spells) {
            float per = s.drainPerTick(capacity);
            float mult = drainMultiplier(s, levelOf.apply(s.id()));
            total += per * mult;
        }
        return total;
    }

    /**
     * {@link #combinedDrain} 重载：所有法术按首阶计价。
     */
    public static float combinedDrain(Iterable<Spell> spells, long capacity) {
        // Uses CRESCENT for every spell, for callers that have no per-spell level lookup.
        return combinedDrain(spells, capacity, id -> SpellLevel.CRESCENT);
    }

    /** 未知 id 返回 {@link Optional#empty()}。 */
    public static Optional<Spell> byId(String id) {
        // A null id returns empty without touching the map. Matching is exact and case-sensitive.
        return id == null ? Optional.empty() : Optional.ofNullable(BY_ID.get(id));
    }

    /** 初始法术。 */
    public static List<Spell> startingSpells() {
        // Both are NOVICE spells, and the returned list is immutable.
        return List.of(COLLECT, BOOK);
    }

    /** @deprecated 初始法术现为多个——见 {@link #startingSpells}。 */
    @Deprecated
    public static Spell startingSpell() {
        // Returns only collect_moonlight; summon_guide_book is not included.
        return COLLECT;
    }

    /** 按等级筛选法术，顺序同 {@link #all()} 中的相对顺序。 */
    public static List<Spell> byTier(SpellTier tier) {
        // A null tier matches nothing, because every Spell has a non-null tier, so the result is
        // an empty list. List.copyOf returns an immutable copy.
        List<Spell> result = new ArrayList<>();
        for (Spell s : ALL)
            if (s.tier() == tier) result.add(s);
        return List.copyOf(result);
    }
}
