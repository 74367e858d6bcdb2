// Stand-in for Minecraft 1.20.1's DoubleTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

/**
 * Int and long reads truncate; the real class floors them.
 */
public class DoubleTag extends NumericTag {
    private final double data;
    DoubleTag(double data) { this.data = data; }
    /** valueOf */ public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }
    /** getId */ @Override public byte m_7060_() { return TAG_DOUBLE; }
    /** copy */ @Override public DoubleTag m_6426_() { return this; }
    /** getAsLong */ @Override public long m_7046_() { return (long) data; }
    /** getAsInt */ @Override public int m_7047_() { return (int) data; }
    /** getAsDouble */ @Override public double m_7061_() { return data; }
    /** getAsNumber */ @Override public Number m_8103_() { return data; }
    /** getAsString */ @Override public String m_7916_() { return data + "d"; }
}
