// Stand-in for Minecraft 1.20.1's IntArrayTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag extends CollectionTag<IntTag> {
    private int[] data;
    public IntArrayTag(int[] data) { this.data = data; }
    /** getAsIntArray */ public int[] m_128648_() { return data; }
    /** getId */ @Override public byte m_7060_() { return TAG_INT_ARRAY; }
    /** getElementType */ @Override public byte m_7264_() { return TAG_INT; }
    /** copy */ @Override public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public IntTag get(int i) { return IntTag.m_128679_(data[i]); }
    @Override public int size() { return data.length; }
    @Override public IntTag set(int i, IntTag t) { int old = data[i]; data[i] = t.m_7047_(); return IntTag.m_128679_(old); }
    @Override public void add(int i, IntTag t) { int[] n = new int[data.length + 1]; System.arraycopy(data, 0, n, 0, i); n[i] = t.m_7047_(); System.arraycopy(data, i, n, i + 1, data.length - i); data = n; }
    @Override public IntTag remove(int i) { int old = data[i]; int[] n = new int[data.length - 1]; System.arraycopy(data, 0, n, 0, i); System.arraycopy(data, i + 1, n, i, data.length - i - 1); data = n; return IntTag.m_128679_(old); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { StringBuilder b = new StringBuilder("[I;"); for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]); return b.append(']').toString(); }
}
