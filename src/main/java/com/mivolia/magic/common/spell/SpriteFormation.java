/*
 * Places summoned sprites around their caster. Each sprite kind has a fixed table of (back, side)
 * slot offsets. offset picks a slot and clamps its number into range. target rotates that offset
 * by the caster's yaw and adds the fixed lift.
 */
package com.mivolia.magic.common.spell;

/**
 * 妖精跟随阵形：按施法者朝向 yaw 与槽位号计算三类妖精的目标世界位置，
 * 高度在施法者坐标上抬 {@link #HEIGHT}。
 */
public final class SpriteFormation {
    /** 目标位置相对施法者的抬升高度。 */
    public static final double HEIGHT = 1.2;

    /** 三类妖精。 */
    public enum Kind { NANNY, HEALING, GUARDIAN }

    /** 每个槽位的 (后, 侧) 偏移。 */
    private static final double[][] NANNY_SLOTS = { { 1.6, 1.2 } };
    private static final double[][] HEALING_SLOTS = {
            { 1.6, -1.2 }, { 1.6, -2.0 }, { 2.6, -2.0 }, { 2.6, -2.8 }, { 3.6, -2.0 },
    };
    private static final double[][] GUARDIAN_SLOTS = { { 1.6, 0.0 }, { 2.6, -1.2 }, { 2.6, 1.2 } };

    private SpriteFormation() {
        throw new AssertionError("No instances.");
    }

    /** (后, 侧) 偏移；槽号越界钳到首/末槽。 */
    public static double[] offset(Kind kind, int slot) {
        double[][] table = switch (kind) {
            case NANNY -> NANNY_SLOTS;
            case HEALING -> HEALING_SLOTS;
            case GUARDIAN -> GUARDIAN_SLOTS;
        };
        // Clamping sends slot -1 to slot 0 and healing slot 9 to slot 4. Nanny has one slot, so
        // every slot number maps to it.
        int i = Math.max(0, Math.min(slot, table.length - 1));
        // Cloned so callers cannot change the shared table.
        return table[i].clone();
    }

    /**
     * 目标世界位置 (x, y + {@link #HEIGHT}, z)。{@code yawRad} 为施法者朝向（弧度）。
     */
    public static double[] target(double ownerX, double ownerY, double ownerZ,
                                  double yawRad, Kind kind, int slot) {
        double[] off = offset(kind, slot);
        double back = off[0];
        double side = off[1];
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);
        // Rotates the offset by yaw. At yaw 0, sin is 0 and cos is 1, so nanny slot 0 (1.6, 1.2)
        // lands at x − 1.2, z − 1.6.
        double x = ownerX + sin * back - cos * side;
        double y = ownerY + HEIGHT;
        double z = ownerZ - cos * back - sin * side;
        return new double[] { x, y, z };
    }
}
