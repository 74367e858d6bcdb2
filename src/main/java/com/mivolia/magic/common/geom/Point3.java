package com.mivolia.magic.common.geom;

/**
 * 不依赖 Minecraft 的三维点（x, y, z），供纯规则层做插值。
 */
public record Point3(double x, double y, double z) {

    /** 朝 {@code target} 按比例 {@code t} 插值：t = 0 → 自身，t = 1 → target。 */
    public Point3 lerp(Point3 target, double t) {
        // t is not clamped: values outside 0..1 extrapolate past either end.
        return new Point3(x + (target.x - x) * t, y + (target.y - y) * t, z + (target.z - z) * t);
    }
}
