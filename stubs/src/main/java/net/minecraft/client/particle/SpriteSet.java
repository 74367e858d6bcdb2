// Stand-in for Minecraft 1.20.1's SpriteSet (host), not the real class: only the members this mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** get: a random sprite of the set */
    TextureAtlasSprite m_213979_(RandomSource random);
}
