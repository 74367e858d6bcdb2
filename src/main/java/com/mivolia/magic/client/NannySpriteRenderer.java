/*
 * Draws NannySpriteEntity with NannySpriteModel at a fixed 0.92 scale and one texture. As in the
 * moonlight renderer, lighting ignores position: m_6086_ returns 15 for any pos, and m_7392_
 * passes 0x00F000F0 to super instead of the packedLight it receives.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.NannySpriteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class NannySpriteRenderer extends LivingEntityRenderer<NannySpriteEntity, NannySpriteModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("moonlight_magic",
            "textures/entity/nanny_sprite.png");

    public NannySpriteRenderer(EntityRendererProvider.Context context) {
        // Shadow radius 0.0F, so no shadow is cast.
        super(context, new NannySpriteModel(context.m_174023_(NannySpriteModel.LAYER)), 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(NannySpriteEntity entity) {
        return TEXTURE;
    }

    @Override
    protected RenderType m_7225_(NannySpriteEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // The three flags are ignored, so the render type does not change with the entity's state.
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    protected int m_6086_(NannySpriteEntity entity, BlockPos pos) {
        return 15;
    }

    @Override
    public void m_7392_(NannySpriteEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The scale is a constant 0.92, unlike the fade-driven scale of MoonlightSpriteRenderer;
        // m_85836_ and m_85849_ must stay paired around the super call.
        poseStack.m_85836_();
        poseStack.m_85841_(0.92F, 0.92F, 0.92F);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 0x00F000F0);
        poseStack.m_85849_();
    }
}
