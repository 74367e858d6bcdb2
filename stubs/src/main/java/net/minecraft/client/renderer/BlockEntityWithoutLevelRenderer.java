// Stand-in for Minecraft 1.20.1's BlockEntityWithoutLevelRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * In this stub, renderByItem draws nothing and the dispatcher and model set are only stored,
 * unlike Minecraft, which renders special items such as chests and shields.
 */
public class BlockEntityWithoutLevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityModelSet entityModelSet;

    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        this.blockEntityRenderDispatcher = dispatcher;
        this.entityModelSet = modelSet;
    }

    /** renderByItem */ public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }
}
