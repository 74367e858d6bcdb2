// Stand-in for Mojang's RenderSystem (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** No GPU here: state changes are accepted and dropped. */
public class RenderSystem {
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void depthMask(boolean mask) { }
    /**
     * The supplier is never called here, unlike RenderSystem.
     */
    public static void setShader(Supplier<ShaderInstance> shader) { }
}
