// Stand-in for Minecraft 1.20.1's LongTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

/**
 * Unlike the real valueOf, this one never caches small values.
 */
public class LongTag extends NumericTag {
    private final long data;
    LongTag(long data) { this.data = data; }
    /** valueOf */ public static LongTag m_128882_(long v) { return new LongTag(v); }
    /** getId */ @Override public byte m_7060_() { return TAG_LONG; }
    /** copy */ @Override public LongTag m_6426_() { return this; }
    /** getAsLong */ @Override public long m_7046_() { return data; }
    /** getAsInt */ @Override public int m_7047_() { return (int) data; }
    /** getAsDouble */ @Override public double m_7061_() { return data; }
    /** getAsNumber */ @Override public Number m_8103_() { return data; }
    /** getAsString */ @Override public String m_7916_() { return data + "L"; }
}
