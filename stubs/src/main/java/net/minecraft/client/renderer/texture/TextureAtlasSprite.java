// Stand-in for Minecraft 1.20.1's TextureAtlasSprite (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
