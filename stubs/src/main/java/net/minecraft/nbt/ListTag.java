// Stand-in for Minecraft 1.20.1's ListTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    /** getId */ @Override public byte m_7060_() { return TAG_LIST; }
    /** getElementType */ @Override public byte m_7264_() { return type; }
    /** copy */ @Override public ListTag m_6426_() { List<Tag> c = new ArrayList<>(); for (Tag t : list) c.add(t.m_6426_()); return new ListTag(c, type); }

    /** getCompound */ public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getString */ public String m_128778_(int i) { if (i < 0 || i >= list.size()) return ""; Tag t = list.get(i); return t.m_7060_() == TAG_STRING ? t.m_7916_() : t.toString(); }

    private boolean accepts(Tag t) {
        if (t.m_7060_() == TAG_END) return false;
        if (type == TAG_END) { type = t.m_7060_(); return true; }
        return type == t.m_7060_();
    }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { Tag old = list.get(i); if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type); list.set(i, t); return old; }
    @Override public void add(int i, Tag t) { if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type); list.add(i, t); }
    @Override public Tag remove(int i) { Tag old = list.remove(i); if (list.isEmpty()) type = TAG_END; return old; }
    @Override public void clear() { list.clear(); type = TAG_END; }
    @Override public boolean equals(Object o) { return this == o || o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { StringBuilder b = new StringBuilder("["); for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i)); return b.append(']').toString(); }
}
