// Stand-in for Minecraft 1.20.1's Util (host), not the real class: only the members this mod uses.
package net.minecraft;

public final class Util {
    private Util() {}

    /** getMillis */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
