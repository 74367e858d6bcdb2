/*
 * Turns eye position, look direction, reach and entity height into the point where a held entity
 * should sit, and eases a current position toward it.
 */
package com.mivolia.magic.common.spell;

import com.mivolia.magic.common.geom.Point3;

/**
 * 隔空取物的目标点计算：沿视线方向前移 L，并按实体高度的一半下移，
 * 即 {@code p = eye + d·L − (0, h·0.5, 0)}。
 */
public final class TelekinesisAim {
    private TelekinesisAim() {
        throw new AssertionError("No instances.");
    }

    /** 持物目标点。{@code holdReach} = L，{@code entityHeight} = h。 */
    public static Point3 holdTarget(double eyeX, double eyeY, double eyeZ,
                                    double lookX, double lookY, double lookZ,
                                    double holdReach, double entityHeight) {
        // The target lies L away only when the look vector has unit length. Example: eye (0, 64,
        // 0), look (0, 0, 1), reach 3 and height 1 give (0, 63.5, 3).
        double x = eyeX + lookX * holdReach;
        double y = eyeY + lookY * holdReach - entityHeight * 0.5;
        double z = eyeZ + lookZ * holdReach;
        return new Point3(x, y, z);
    }

    /** 把当前位置朝目标按 {@code smoothing} 比例插值（lerp）。 */
    public static Point3 smooth(Point3 current, Point3 target, double smoothing) {
        // Passes smoothing to Point3.lerp as the fraction; the result depends on that method.
        return current.lerp(target, smoothing);
    }
}
