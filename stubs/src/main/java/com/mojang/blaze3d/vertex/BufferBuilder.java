// Stand-in for Mojang's BufferBuilder (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.vertex;

/** Accepts vertices between begin and the tesselator's end and drops them. */
public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;

    /** begin */ public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }
    void end() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
    }
    @Override public void m_5752_() { vertices++; }

    /** Host: how many vertices the current or last batch took (the stand-in client counts what a frame draws). */
    public int vertices() { return vertices; }
}
