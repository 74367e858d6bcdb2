/*
 * Gathers the tuning numbers for moonlight regeneration and drains, spells, enlightenment, power
 * and rank as static constants, and maps a spell to its enlightenment cost. Per-tick fractions are
 * small reciprocals, traced below at 20 ticks per second. Every primitive value here is a
 * compile-time constant, which Java copies into the code that reads it, so changing one needs
 * those readers recompiled too.
 */
package com.mivolia.magic.common;

import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellTier;

import java.util.Map;

/**
 * 月光魔法数值配置。
 */
public final class MoonlightBalance {
    /**
     * Throws even when reached through reflection, so the class only ever serves as a holder of
     * static values.
     */
    private MoonlightBalance() {
        throw new AssertionError("No instances.");
    }

    // ---- 月光再生 ----
    /** 每 tick 回复的比例。 */
    public static final float REGEN_FRACTION_PER_TICK = 0.00041666668f;
    /** 日光暴露系数。 */
    public static final float DAYLIGHT_EXPOSURE = 1.0f / 20;
    /** 月光判定的亮度阈值。 */
    public static final float MOONLIGHT_BRIGHTNESS_FLOOR = 0.1f;

    // ---- 召唤的月光代价 ----
    public static final int WAND_SUMMON_TICKS = 40;
    public static final long WAND_SUMMON_COST = 0; // 0 月光 = 免费召唤

    // ---- 夜视 ----
    /** 每 tick 消耗的月光比例。 */
    public static final float MOONLIGHT_GLOW_DRAIN_FRACTION_PER_TICK = 4.1666666e-05f;

    // ---- 流星 ----
    public static final int METEOR_GUARANTEED_DISTANCE_MIN = 8;
    public static final int METEOR_GUARANTEED_DISTANCE_MAX = 16;
    public static final int METEOR_GLOBAL_DISTANCE_MIN = 12;
    public static final int METEOR_GLOBAL_DISTANCE_MAX = 28;
    public static final double METEOR_SPAWN_Y = 180.0;
    public static final double METEOR_FALL_SPEED = 1.6;
    public static final float METEOR_IMPACT_DAMAGE = 6.0f;
    public static final double METEOR_IMPACT_RADIUS = 4.0;

    // ---- 星辉 ----
    public static final int RADIANCE_LIFETIME_TICKS = 1200;
    public static final double RADIANCE_PICKUP_RADIUS = 2.0;

    // ---- 月光辉光 ----
    public static final int MOONLIGHT_GLOW_LIGHT_LEVEL = 15;
    public static final int MOONLIGHT_GLOW_REFRESH_TICKS = 5;

    // ---- 移动 ----
    public static final float MOVE_DRAIN_FRACTION_PER_TICK = 8.333333e-05f;
    public static final double MOVE_RANGE = 8.0;
    public static final double MOVE_AIM_COS = 0.94;
    public static final double MOVE_HOLD_DISTANCE = 2.4;

    // ---- 启示累计 ----
    /** 每次施法累计的启示。 */
    public static final long ENLIGHTENMENT_PER_CAST = 1;
    /** 每次施法获得启示的概率（35%）。 */
    public static final float ENLIGHTENMENT_CHANCE_PER_CAST = 0.35f;
    /** 同一 spell 可累计的启示上限。 */
    public static final long ENLIGHTENMENT_CAP_PER_SPELL = 10;

    /** 各档法术成长所需启示。 */
    public static final long ENLIGHTENMENT_COST_NOVICE       = 3;
    public static final long ENLIGHTENMENT_COST_INTERMEDIATE = 20;
    public static final long ENLIGHTENMENT_COST_ADVANCED     = 100;
    /**
     * The switch expression has no default, so adding a SpellTier constant requires a matching
     * case here before it compiles.
     */
    public static long enlightenmentCostFor(com.mivolia.magic.common.spell.SpellTier tier) {
        return switch (tier) {
            case NOVICE        -> ENLIGHTENMENT_COST_NOVICE;
            case INTERMEDIATE  -> ENLIGHTENMENT_COST_INTERMEDIATE;
            case ADVANCED      -> ENLIGHTENMENT_COST_ADVANCED;
        };
    }

    /** 按法术 id 覆盖 tier 默认的启示成本。 */
    private static final java.util.Map<String, Long> ENLIGHTENMENT_COST_OVERRIDES = Map.of(
            "magic_halo",       30L
    );
    /**
     * An id found in the overrides wins regardless of tier: "magic_halo" costs 30. Any other id
     * falls back to its tier, so an ADVANCED spell costs 100.
     */
    public static long enlightenmentCostFor(com.mivolia.magic.common.spell.Spell spell) {
        var override = ENLIGHTENMENT_COST_OVERRIDES.get(spell.id());
        return override != null ? override : enlightenmentCostFor(spell.tier());
    }

    // ---- 力量 ----
    public static final long POWER_PER_RANK_UP = 1;
    public static final long POWER_COST_PER_UPGRADE = 1;
    public static final float POWER_ORB_DROP_CHANCE = 0.25f;
    public static final int POWER_ORB_VALUE = 1;
    /** 力量精华单次注力。 */
    public static final int POWER_BOTTLE_VALUE = 5;

    // ---- rank ----
    public static final int RANK_APPRENTICE_SPELLS = 5;
    public static final int RANK_INTERN_SPELLS = 10;
    public static final int RANK_INTERN_FULL_MOON_SPELLS = 2;
    public static final long STORY_IDLE_NIGHTS = 3;

    // ---- 剧情 ----
    public static final int STORY_LAST_PAGE_SPELLS = 3;
    public static final double STORY_ANOTHER_LIGHT_RANGE = 96.0;

    // ---- 毁灭术 ----
    public static final double DESTROY_RANGE = 24.0;
    public static final float DESTROY_DAMAGE = 6.0f;
    public static final long DESTROY_DAMAGE_COST = 20;

    // ---- 驱散 ----
    public static final double DISPEL_RANGE = 12.0;
    public static final double DISPEL_RADIUS = 6.0;

    // ---- 再生长 ----
    public static final double REGROW_RANGE = 12.0;
    /**
     * Equals 1/1200, double the regeneration rate and twenty times the glow drain.
     */
    public static final float GROW_DRAIN_FRACTION_PER_TICK = 0.00083333335f;

    // ---- 冰封术 ----
    public static final double FREEZE_RANGE = 20.0;

    // ---- 灭火术 ----
    public static final double EXTINGUISH_RANGE = 12.0;

    // ---- 生长 ----
    public static final double GROW_RANGE = 10.0;

    // ---- 生长法阵 ----
    /** 法阵的施法距离（与生长一致）。 */
    public static final double GROW_CIRCLE_RANGE = GROW_RANGE;
    /** 雾效半径。 */
    public static final int GROW_MIST_RADIUS = 3;
    /** 雾效上升高度。 */
    public static final int GROW_MIST_HEIGHT = 2;

    // ---- 生长的分批 ----
    public static final int    GROW_INTERVAL_TICKS = 10;
    public static final int    GROW_TARGETS_PER_INTERVAL = 3;

    // ---- 移动术 ----
    public static final double MOVE_MAX_HOLD_DISTANCE = 10.0;
    public static final double MOVE_SMOOTHING = 0.4;
}
