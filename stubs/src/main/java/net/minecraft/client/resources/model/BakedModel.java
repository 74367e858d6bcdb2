// Stand-in for Minecraft 1.20.1's BakedModel (host), not the real class: only the members this mod uses.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** getQuads */ List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random);
    /** useAmbientOcclusion */ boolean m_7541_();
    /** isGui3d */ boolean m_7539_();
    /** usesBlockLight */ boolean m_7547_();
    /** isCustomRenderer */ boolean m_7521_();
    /** getParticleIcon */ TextureAtlasSprite m_6160_();
    /** getTransforms */ ItemTransforms m_7442_();
    /** getOverrides */ ItemOverrides m_7343_();

    /** Forge's IForgeBakedModel.getRenderTypes (declared here; the extension interface itself is not needed). */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        // One fixed type; Forge's default picks one from the stack and fabulous flag.
        return List.of(RenderType.m_110463_());
    }
}
