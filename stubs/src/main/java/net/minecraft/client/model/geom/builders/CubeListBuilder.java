// Stand-in for Minecraft 1.20.1's CubeListBuilder (host), not the real class: only the members this mod uses.
package net.minecraft.client.model.geom.builders;

/** Cubes are accepted and not kept (nothing is drawn). */
public class CubeListBuilder {
    /** create */ public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** texOffs */ public CubeListBuilder m_171514_(int u, int v) { return this; }

    /** addBox */ public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return this;
    }
}
