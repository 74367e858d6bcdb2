// Stand-in for Minecraft 1.20.1's AbstractTexture (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
