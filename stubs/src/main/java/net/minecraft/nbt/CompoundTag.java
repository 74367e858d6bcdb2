// Stand-in for Minecraft 1.20.1's CompoundTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * Keys keep insertion order in this stub, while the real class keeps its tags in a HashMap, so
     * the order of getAllKeys and toString can differ.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }
    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    /** getId */ @Override public byte m_7060_() { return TAG_COMPOUND; }
    /** copy */ @Override public CompoundTag m_6426_() { Map<String, Tag> c = new LinkedHashMap<>(); tags.forEach((k, v) -> c.put(k, v.m_6426_())); return new CompoundTag(c); }
    /** getAllKeys */ public Set<String> m_128431_() { return tags.keySet(); }
    /** get */ @Nullable public Tag m_128423_(String key) { return tags.get(key); }
    /** getTagType */ public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.m_7060_(); }
    /** contains */ public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains */ public boolean m_128425_(String key, int type) {
        int t = m_128435_(key);
        return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }
    /** merge */ public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    /** put */ @Nullable public Tag m_128365_(String key, Tag value) { return tags.put(key, java.util.Objects.requireNonNull(value, "Invalid null NBT value with key " + key)); }
    /** putByte */ public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    /** putInt */ public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    /** putLong */ public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    /** putDouble */ public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    /** putString */ public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putBoolean */ public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    /** putLongArray */ public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    /** putUUID: stored as an int array of four, as the real one does */
    public void m_128362_(String key, UUID id) { tags.put(key, new IntArrayTag(uuidToInts(id))); }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    /** getByte */ public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); }
    /** getInt */ public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); }
    /** getLong */ public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.m_7046_(); }
    /** getDouble */ public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0.0 : n.m_7061_(); }
    /** getBoolean */ public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getString */ public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    /** getLongArray */ public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    /** getCompound */ public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList */ public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    /** hasUUID */ public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4; }
    /** getUUID */ public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.m_128648_().length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] a = t.m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    private static int[] uuidToInts(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            // A key outside the plain set is quoted by Gson in double quotes with JSON escapes;
            // the real class switches to single quotes when the key contains a double quote, and
            // it escapes only backslashes and that quote.
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : new com.google.gson.JsonPrimitive(k).toString()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
