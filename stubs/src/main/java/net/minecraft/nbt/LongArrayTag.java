// Stand-in for Minecraft 1.20.1's LongArrayTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag extends CollectionTag<LongTag> {
    private long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    /** getAsLongArray */ public long[] m_128851_() { return data; }
    /** getId */ @Override public byte m_7060_() { return TAG_LONG_ARRAY; }
    /** getElementType */ @Override public byte m_7264_() { return TAG_LONG; }
    /** copy */ @Override public LongArrayTag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public LongTag get(int i) { return LongTag.m_128882_(data[i]); }
    @Override public int size() { return data.length; }
    @Override public LongTag set(int i, LongTag t) { long old = data[i]; data[i] = t.m_7046_(); return LongTag.m_128882_(old); }
    @Override public void add(int i, LongTag t) { long[] n = new long[data.length + 1]; System.arraycopy(data, 0, n, 0, i); n[i] = t.m_7046_(); System.arraycopy(data, i, n, i + 1, data.length - i); data = n; }
    @Override public LongTag remove(int i) { long old = data[i]; long[] n = new long[data.length - 1]; System.arraycopy(data, 0, n, 0, i); System.arraycopy(data, i + 1, n, i, data.length - i - 1); data = n; return LongTag.m_128882_(old); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { StringBuilder b = new StringBuilder("[L;"); for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append('L'); return b.append(']').toString(); }
}
