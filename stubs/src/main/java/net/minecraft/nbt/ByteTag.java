// Stand-in for Minecraft 1.20.1's ByteTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

/**
 * Unlike the real valueOf, this one never caches instances.
 */
public class ByteTag extends NumericTag {
    private final byte data;
    ByteTag(byte data) { this.data = data; }
    /** valueOf */ public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    /** getId */ @Override public byte m_7060_() { return TAG_BYTE; }
    /** copy */ @Override public ByteTag m_6426_() { return this; }
    /** getAsLong */ @Override public long m_7046_() { return (long) data; }
    /** getAsInt */ @Override public int m_7047_() { return (int) data; }
    /** getAsDouble */ @Override public double m_7061_() { return data; }
    /** getAsNumber */ @Override public Number m_8103_() { return data; }
    /** getAsString */ @Override public String m_7916_() { return data + "b"; }
}
