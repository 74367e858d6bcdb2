// Stand-in for Minecraft 1.20.1's BlockPos (host), not the real class: only the members this mod uses.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    /** ZERO */ public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;
    private static final int X_OFFSET = Y_BITS + XZ_BITS, Z_OFFSET = Y_BITS;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** containing */ public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
    /** containing */ public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    /** asLong */ public static long m_121882_(int x, int y, int z) { return ((long) x & XZ_MASK) << X_OFFSET | ((long) y & Y_MASK) | ((long) z & XZ_MASK) << Z_OFFSET; }
    /** asLong */ public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }
    /** of */ public static BlockPos m_122022_(long v) {
        return new BlockPos((int) (v << 64 - X_OFFSET - XZ_BITS >> 64 - XZ_BITS), (int) (v << 64 - Y_BITS >> 64 - Y_BITS), (int) (v << 64 - Z_OFFSET - XZ_BITS >> 64 - XZ_BITS));
    }

    /** offset */ public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    /** above */ public BlockPos m_7494_() { return m_6630_(1); }
    /** above */ public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    /** below */ public BlockPos m_7495_() { return m_6625_(1); }
    /** below */ public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    /** north */ public BlockPos m_122012_() { return m_7918_(0, 0, -1); }
    /** south */ public BlockPos m_122019_() { return m_7918_(0, 0, 1); }
    /** west */ public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }
    /** east */ public BlockPos m_122029_() { return m_7918_(1, 0, 0); }
    /** relative */ public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    /** relative */ public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    /** immutable */ public BlockPos m_7949_() { return this; }

    /** betweenClosed: every position in the box, reusing one mutable position as the real one does */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }
    /** betweenClosed */ public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        int w = x1 - x0 + 1, h = y1 - y0 + 1, d = z1 - z0 + 1; long total = (long) w * h * d;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                int ix = (int) (index % w), iy = (int) (index / w % h), iz = (int) (index / w / h); index++;
                return cursor.m_122178_(x0 + ix, y0 + iy, z0 + iz);
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        /** offset */ @Override public BlockPos m_7918_(int dx, int dy, int dz) { return super.m_7918_(dx, dy, dz).m_7949_(); }
        /** immutable */ @Override public BlockPos m_7949_() { return new BlockPos(this); }
        /** set */ public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }
        /** set */ public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
        /** setX */ @Override public MutableBlockPos m_142451_(int x) { super.m_142451_(x); return this; }
        /** setY */ @Override public MutableBlockPos m_142448_(int y) { super.m_142448_(y); return this; }
        /** setZ */ @Override public MutableBlockPos m_142443_(int z) { super.m_142443_(z); return this; }
    }
}
