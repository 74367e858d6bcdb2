// Stand-in for Minecraft 1.20.1's TextureAtlas (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    /** LOCATION_BLOCKS */ public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
}
