// Stand-in for Minecraft 1.20.1's ModelManager (host), not the real class: only the members this mod uses.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Baked models by location: no JSON is baked; the client host puts in what Forge's ModifyBakingResult left. */
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    /**
     * Unlike the real baked missing model, this one has no quads and a null particle sprite.
     */
    private final BakedModel missingModel = new BakedModel() {
        @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }
        @Override public boolean m_7541_() { return true; }
        @Override public boolean m_7539_() { return false; }
        @Override public boolean m_7547_() { return true; }
        @Override public boolean m_7521_() { return false; }
        @Override public TextureAtlasSprite m_6160_() { return null; }
        @Override public ItemTransforms m_7442_() { return ItemTransforms.f_111786_; }
        @Override public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }
    };

    /** Host: the baked models (a ModifyBakingResult event may replace entries in it). */
    public Map<ResourceLocation, BakedModel> models() { return bakedRegistry; }

    /** getModel */ public BakedModel m_119422_(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }
}
