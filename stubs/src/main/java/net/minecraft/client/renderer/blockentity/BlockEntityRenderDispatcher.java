// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
