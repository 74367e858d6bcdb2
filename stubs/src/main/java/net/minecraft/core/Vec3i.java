// Stand-in for Minecraft 1.20.1's Vec3i (host), not the real class: only the members this mod uses.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    /** getX */ public int m_123341_() { return x; }
    /** getY */ public int m_123342_() { return y; }
    /** getZ */ public int m_123343_() { return z; }
    /** setX */ protected Vec3i m_142451_(int x) { this.x = x; return this; }
    /** setY */ protected Vec3i m_142448_(int y) { this.y = y; return this; }
    /** setZ */ protected Vec3i m_142443_(int z) { this.z = z; return this; }
    /** distSqr */ public double m_123331_(Vec3i o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    /** toShortString */ public String m_123344_() { return x + ", " + y + ", " + z; }

    @Override public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    @Override public boolean equals(Object o) { return this == o || o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
