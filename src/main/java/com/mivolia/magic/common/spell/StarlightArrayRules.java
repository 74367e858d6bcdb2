/*
 * Numeric rules for the starlight array: constants for placement, lifetime, damage and pull, plus
 * level-based lookups for radius and damage. It also has a recharge state machine with two
 * charges. Callers keep charges and progress themselves and pass them back each tick through
 * tickRecharge. The clamp helpers make out-of-range stored values usable without errors.
 */
package com.mivolia.magic.common.spell;

/**
 * 星光阵 starlight_array 的纯规则：半径、伤害、爆炸、充能与牵拉力度。
 */
public final class StarlightArrayRules {
    private StarlightArrayRules() {
        throw new AssertionError("No instances.");
    }

    /** 施放蓄力 tick 数。 */
    public static final int CHARGE_TICKS = 10;

    /** 施放消耗的能量。 */
    public static final long CAST_COST = 200L;

    /** 放置距离。 */
    public static final double PLACE_DISTANCE = 8.0;

    /** 最小放置距离。 */
    public static final double PLACE_MIN_DISTANCE = 2.0;

    /** 放置回退检测步长。 */
    public static final double PLACE_BACKTRACK_STEP = 0.5;

    /** 放置探测尺寸。 */
    public static final double PLACE_PROBE = 0.35;

    /** 光球视觉直径。 */
    public static final double ORB_VISUAL_DIAMETER = 2.5;

    /** 存在时长（tick）。 */
    public static final int LIFETIME_TICKS = 160;

    /** 结算间隔（tick）。 */
    public static final int SETTLE_INTERVAL_TICKS = 10;

    /** 牵拉间隔（tick）。 */
    public static final int PULL_INTERVAL_TICKS = 5;

    /** 牵拉时的抬升量。 */
    public static final double PULL_LIFT = 0.5;

    /** 各阶作用半径。 */
    public static final double RADIUS_CRESCENT = 4.0;
    /**
     * Waxing and full share a radius; only crescent is smaller.
     */
    public static final double RADIUS_WAXING = 6.0;
    public static final double RADIUS_FULL = 6.0;

    /** 各阶每次结算伤害。 */
    public static final float DAMAGE_CRESCENT = 1.0f;
    public static final float DAMAGE_WAXING = 2.0f;
    public static final float DAMAGE_FULL = 3.0f;

    /** 爆炸伤害。 */
    public static final float EXPLOSION_DAMAGE = 8.0f;

    /** 爆炸半径。 */
    public static final double EXPLOSION_RADIUS = 6.0;

    /** 对 BOSS 的伤害倍率。 */
    public static final float BOSS_DAMAGE_MULTIPLIER = 0.25f;

    /** 最大充能数。 */
    public static final int MAX_CHARGES = 2;

    /** 初始充能数。 */
    public static final int INITIAL_CHARGES = 2;

    /** 恢复一次充能所需 tick 数。 */
    public static final int RECHARGE_TICKS = 160;

    /** 牵拉死区——距离不大于此不牵拉。 */
    public static final double PULL_DEAD_ZONE = 0.5;

    /** 牵拉基础力度 + 每格距离增量。 */
    public static final double PULL_BASE = 0.16;
    public static final double PULL_PER_BLOCK = 0.05;

    /** 牵拉力度上限。 */
    public static final double PULL_MAX = 0.55;

    /** 按阶取作用半径。 */
    public static double radius(SpellLevel level) {
        // The thresholds use >=, so MOON_GOD takes the FULL branch and gets radius 6.
        if (level.rank() >= SpellLevel.FULL.rank()) return RADIUS_FULL;
        if (level.rank() >= SpellLevel.WAXING.rank()) return RADIUS_WAXING;
        return RADIUS_CRESCENT;
    }

    /** 按阶取每次结算伤害。 */
    public static float damagePerSettlement(SpellLevel level) {
        // Same thresholds as radius: crescent 1, waxing 2, full and moon_god 3.
        if (level.rank() >= SpellLevel.FULL.rank()) return DAMAGE_FULL;
        if (level.rank() >= SpellLevel.WAXING.rank()) return DAMAGE_WAXING;
        return DAMAGE_CRESCENT;
    }

    /** FULL 及以上阶会爆炸。 */
    public static boolean explodes(SpellLevel level) {
        return level.rank() >= SpellLevel.FULL.rank();
    }

    /** 爆炸伤害（不爆炸为 0）。 */
    public static float explosionDamage(SpellLevel level) {
        return explodes(level) ? EXPLOSION_DAMAGE : 0f;
    }

    /** 结算伤害，对 BOSS 乘以折扣。 */
    public static float damageAgainst(SpellLevel level, boolean boss) {
        // Example: FULL against a boss gives 3 × 0.25 = 0.75.
        return damagePerSettlement(level) * (boss ? BOSS_DAMAGE_MULTIPLIER : 1f);
    }

    /** 爆炸伤害，对 BOSS 乘以折扣。 */
    public static float explosionDamageAgainst(SpellLevel level, boolean boss) {
        // Below FULL the base is 0, so the boss factor keeps it 0. At FULL a boss takes 8 × 0.25 =
        // 2.
        return explosionDamage(level) * (boss ? BOSS_DAMAGE_MULTIPLIER : 1f);
    }

    /** 存在期间的总结算次数。 */
    public static int settlementsPerLifetime() {
        // Integer division: 160 / 10 = 16 settlements.
        return LIFETIME_TICKS / SETTLE_INTERVAL_TICKS;
    }

    /** 充能数夹到 [0, MAX_CHARGES]。 */
    public static int clampCharges(int charges) {
        return Math.max(0, Math.min(MAX_CHARGES, charges));
    }

    /** 恢复进度夹到 [0, RECHARGE_TICKS - 1]。 */
    public static int clampRecharge(int progress) {
        return Math.max(0, Math.min(RECHARGE_TICKS - 1, progress));
    }

    /** 有充能即可施放。 */
    public static boolean canCast(int charges) {
        return clampCharges(charges) > 0;
    }

    /** 施放一次后充能 −1。 */
    public static int afterCast(int charges) {
        // Clamping before and after keeps 0 at 0 instead of going negative, and 2 becomes 1.
        return clampCharges(clampCharges(charges) - 1);
    }

    /**
     * 充能恢复状态（充能数, 进度）。满充能时进度为 0；未满时每 tick +1，
     * 满 {@link #RECHARGE_TICKS} 后充能 +1 并清零进度。
     */
    public record Recharge(int charges, int progress) {
    }

    public static Recharge tickRecharge(int charges, int progress) {
        int c = clampCharges(charges);
        // With full charges, progress stays at 0, so the next spent charge starts a fresh cycle.
        if (c >= MAX_CHARGES) return new Recharge(MAX_CHARGES, 0);
        int p = clampRecharge(progress) + 1;
        // Example: charges 1 and progress 159 give 160, which reaches RECHARGE_TICKS and yields
        // (2, 0); progress 10 yields (1, 11). A stored progress above 159 is first clamped to 159,
        // so the charge completes on the next tick.
        if (p >= RECHARGE_TICKS) return new Recharge(clampCharges(c + 1), 0);
        return new Recharge(c, p);
    }

    /** 距下一次充能的秒数（向上取整；满充能为 0）。 */
    public static int secondsUntilNextCharge(int charges, int progress) {
        if (clampCharges(charges) >= MAX_CHARGES) return 0;
        // Divides by 20 ticks per second: progress 0 leaves 160 ticks, or 8 seconds, and progress
        // 150 leaves 10 ticks, or 1 second.
        int remain = RECHARGE_TICKS - clampRecharge(progress);
        return (remain + 19) / 20; // ceil(remain / 20)
    }

    /**
     * 按距离计算牵拉力度：{@link #PULL_DEAD_ZONE} 以内为 0，否则为基础力度加距离增量，不超过 {@link #PULL_MAX}。
     */
    public static double pullImpulse(double distance) {
        // The negated test also returns 0 for NaN. Example: distance 3 gives 0.16 + 0.15 = 0.31.
        // From distance 7.8 upward the result stays at 0.55.
        if (!(distance > PULL_DEAD_ZONE)) return 0;
        return Math.min(PULL_MAX, PULL_BASE + PULL_PER_BLOCK * distance);
    }
}
