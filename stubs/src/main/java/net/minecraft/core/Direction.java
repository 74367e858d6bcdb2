// Stand-in for Minecraft 1.20.1's Direction (host), not the real class: only the members this mod uses.
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, Axis.Y, 0, -1, 0), UP(1, 0, Axis.Y, 0, 1, 0), NORTH(2, 3, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, Axis.Z, 0, 0, 1), WEST(4, 5, Axis.X, -1, 0, 0), EAST(5, 4, Axis.X, 1, 0, 0);

    private final int data3d, oppositeIndex, sx, sy, sz;
    private final Axis axis;

    Direction(int data3d, int opposite, Axis axis, int sx, int sy, int sz) {
        this.data3d = data3d; this.oppositeIndex = opposite; this.axis = axis; this.sx = sx; this.sy = sy; this.sz = sz;
    }

    /** get3DDataValue */ public int m_122411_() { return data3d; }
    /** getOpposite */ public Direction m_122424_() { return values()[oppositeIndex]; }
    /** getAxis */ public Axis m_122434_() { return axis; }
    /** getStepX */ public int m_122429_() { return sx; }
    /** getStepY */ public int m_122430_() { return sy; }
    /** getStepZ */ public int m_122431_() { return sz; }
    /** getRotation */ public org.joml.Quaternionf m_253075_() {
        float h = (float) Math.PI / 2F, pi = (float) Math.PI;
        return switch (this) {
            case DOWN -> new org.joml.Quaternionf().rotationX(pi);
            case UP -> new org.joml.Quaternionf();
            case NORTH -> new org.joml.Quaternionf().rotationXYZ(h, 0.0F, pi);
            case SOUTH -> new org.joml.Quaternionf().rotationX(h);
            case WEST -> new org.joml.Quaternionf().rotationXYZ(h, 0.0F, h);
            case EAST -> new org.joml.Quaternionf().rotationXYZ(h, 0.0F, -h);
        };
    }
    /** getName */ public String m_122433_() { return name().toLowerCase(Locale.ROOT); }
    /** getSerializedName */ @Override public String m_7912_() { return m_122433_(); }
    /** from3DDataValue */ public static Direction m_122376_(int v) { return values()[Math.floorMod(v, 6)]; }
    /** getNearest */ public static Direction m_122372_(double x, double y, double z) {
        // Minecraft starts from Float.MIN_VALUE, so a zero vector gives NORTH there, while
        // negative infinity here makes a zero vector give DOWN, the first value checked.
        Direction best = NORTH; double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) { double dot = x * d.sx + y * d.sy + z * d.sz; if (dot > bestDot) { bestDot = dot; best = d; } }
        return best;
    }
    @Override public String toString() { return m_122433_(); }

    public enum Axis implements StringRepresentable, java.util.function.Predicate<Direction> {
        X, Y, Z;
        /** getSerializedName */ @Override public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
    }
}
