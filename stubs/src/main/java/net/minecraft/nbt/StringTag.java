// Stand-in for Minecraft 1.20.1's StringTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;
    private StringTag(String data) { this.data = java.util.Objects.requireNonNull(data, "Null string not allowed"); }
    /** valueOf */ public static StringTag m_129297_(String v) { return new StringTag(v); }
    /** getId */ @Override public byte m_7060_() { return TAG_STRING; }
    /** copy */ @Override public StringTag m_6426_() { return this; }
    /** getAsString */ @Override public String m_7916_() { return data; }
    /**
     * Always JSON double quotes; the real may single-quote.
     */
    @Override public String toString() { return new com.google.gson.JsonPrimitive(data).toString(); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
