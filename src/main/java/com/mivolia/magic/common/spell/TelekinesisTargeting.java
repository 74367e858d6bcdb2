package com.mivolia.magic.common.spell;

import com.mivolia.magic.common.MoonlightBalance;

/**
 * 隔空取物的瞄准打分。
 *
 * <p>给出目标相对玩家的偏移 (dx,dy,dz)、单位视线 (lx,ly,lz) 与最大射程，打分：
 * < 0 = 不选；非负 = 选中分（越小越优）= 距离 + (1 − 对准度) × {@link #ANGLE_WEIGHT}。
 */
public final class TelekinesisTargeting {
    /** 偏角在分数中的权重。 */
    public static final double ANGLE_WEIGHT = 10.0;

    private TelekinesisTargeting() {
        throw new AssertionError("No instances.");
    }

    /**
     * @param dx,dy,dz 目标相对玩家的偏移
     * @param lx,ly,lz 玩家单位视线方向
     * @param maxRange 最大射程
     * @return 选中分(≥0，越小越优)；过近 / 超出射程 / 对准度低于 0.94 返回 -1
     */
    public static double score(double dx, double dy, double dz, double lx, double ly, double lz, double maxRange) {
        double lenSq = dx * dx + dy * dy + dz * dz;
        // Avoids dividing by a near-zero length below.
        if (lenSq < 1e-6) return -1; // 距离过近，不取
        double len = Math.sqrt(lenSq);
        if (len > maxRange) return -1;
        // This is the cosine of the angle only if the look vector has unit length, so the caller
        // must normalise it.
        double          dot   = (dx * lx + dy * ly + dz * lz) / len; // 对准度：1=正前方，-1=正后方
        if (dot < MoonlightBalance.MOVE_AIM_COS) return -1; // 对准门限
        // Example: len 5 and dot 0.98 give 5 + 0.02 × 10 = 5.2. Each 0.01 of misalignment costs as
        // much as 0.1 block of distance.
        return len + (1.0 - dot) * ANGLE_WEIGHT;  // 越小越优（越近 + 越对准）
    }

    /** 是否合法目标（分数非负）。 */
    public static boolean isValid(double dx, double dy, double dz, double lx, double ly, double lz, double maxRange) {
        // Recomputes the full score. Call score() directly when both the validity and the value
        // are needed.
        return score(dx, dy, dz, lx, ly, lz, maxRange) >= 0;
    }
}
