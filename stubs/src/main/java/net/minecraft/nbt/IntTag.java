// Stand-in for Minecraft 1.20.1's IntTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

/**
 * Unlike the real valueOf, this one never caches small values.
 */
public class IntTag extends NumericTag {
    private final int data;
    IntTag(int data) { this.data = data; }
    /** valueOf */ public static IntTag m_128679_(int v) { return new IntTag(v); }
    /** getId */ @Override public byte m_7060_() { return TAG_INT; }
    /** copy */ @Override public IntTag m_6426_() { return this; }
    /** getAsLong */ @Override public long m_7046_() { return (long) data; }
    /** getAsInt */ @Override public int m_7047_() { return data; }
    /** getAsDouble */ @Override public double m_7061_() { return data; }
    /** getAsNumber */ @Override public Number m_8103_() { return data; }
    /** getAsString */ @Override public String m_7916_() { return data + ""; }
}
