// Stand-in for Minecraft 1.20.1's OverlayTexture (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY */ public static final int f_118083_ = m_118090_(0, 10);

    /** pack */ public static int m_118090_(int u, int v) { return u | v << 16; }
    /** u */ public static int m_118093_(float whiteOverlay) { return (int) (whiteOverlay * 15.0F); }
    /** v */ public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; }
}
