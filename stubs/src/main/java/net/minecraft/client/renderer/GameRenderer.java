// Stand-in for Minecraft 1.20.1's GameRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Camera mainCamera = new Camera();

    /** getPositionColorShader */ public static ShaderInstance m_172811_() { return POSITION_COLOR; }

}
