// Stand-in for Minecraft 1.20.1's NumericTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong */ public abstract long m_7046_();
    /** getAsInt */ public abstract int m_7047_();
    /** getAsByte */ public byte m_7063_() { return (byte) m_7047_(); }
    /** getAsDouble */ public abstract double m_7061_();
    /** getAsNumber */ public abstract Number m_8103_();
    @Override public String toString() { return m_7916_(); }
    /**
     * Boxed compare: NaN equals NaN, 0.0 differs from -0.0.
     */
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_()); }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
