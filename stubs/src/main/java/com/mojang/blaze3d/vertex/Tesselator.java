// Stand-in for Mojang's Tesselator (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.vertex;

/**
 * end only closes the batch here; the real Tesselator also draws it.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance */ public static Tesselator m_85913_() { return INSTANCE; }
    /** getBuilder */ public BufferBuilder m_85915_() { return builder; }
    /** end */ public void m_85914_() { builder.end(); }
}
