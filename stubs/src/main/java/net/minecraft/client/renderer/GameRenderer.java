// Stand-in for Minecraft 1.20.1's GameRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    /** getPositionColorShader */ public static ShaderInstance m_172811_() { return POSITION_COLOR; }

}
