/*
 * Wraps another baked model and passes most queries straight to it. It marks the model as using a
 * custom item renderer, so items are drawn by FairyColorStoneRenderer. getRenderTypes returns the
 * same single render type that renderer uses. delegate() exposes the wrapped model so the renderer
 * can draw the original geometry.
 */
package com.mivolia.magic.client;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Wraps a color stone model so it renders on a translucent layer.
 *  Delegates everything; only the render types and custom-renderer flag change. */
public class FairyColorStoneBakedModel implements BakedModel {

    private final BakedModel delegate;

    public FairyColorStoneBakedModel(BakedModel delegate) {
        this.delegate = delegate;
    }

    /**
     * FairyColorStoneRenderer unwraps through this accessor so it draws the inner model and not
     * this wrapper.
     */
    public BakedModel delegate() {
        return delegate;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return delegate.m_213637_(state, side, random);
    }

    @Override
    public boolean m_7541_() {
        return delegate.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return delegate.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return delegate.m_7547_();
    }

    @Override
    public boolean m_7521_() {
        return true; // items go through FairyColorStoneRenderer
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return delegate.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return delegate.m_7442_();
    }

    @Override
    public ItemOverrides m_7343_() {
        return delegate.m_7343_();
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        // Every stack gets this one render type on the block atlas, the same type
        // FairyColorStoneRenderer draws with.
        return List.of(RenderType.m_234338_(TextureAtlas.f_118259_));
    }
}
