// Stand-in for Minecraft 1.20.1's Mth (host), not the real class: only the members this mod uses.
package net.minecraft.util;

public class Mth {
    /** sin */ public static float m_14031_(float v) { return (float) Math.sin(v); }
    /** cos */ public static float m_14089_(float v) { return (float) Math.cos(v); }
    /** floor */ public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** clamp */ public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    /** lerp */ public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    /** atan2 */ public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    /** nextInt */ public static int m_216271_(RandomSource r, int lo, int hi) { return lo >= hi ? lo : r.m_188503_(hi - lo + 1) + lo; }
}
