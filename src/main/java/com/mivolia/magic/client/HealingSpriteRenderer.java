/*
 * Draws HealingSpriteEntity with a HealingSpriteModel from HealingSpriteModel.LAYER and one
 * texture. Every entity is drawn at a fixed 0.9 scale, with a fixed packed light in place of the
 * one passed in. It follows HarvestSpriteRenderer's pattern, minus the battery-driven scale.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.HealingSpriteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class HealingSpriteRenderer extends LivingEntityRenderer<HealingSpriteEntity, HealingSpriteModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "moonlight_magic", "textures/entity/healing_sprite.png");

    public HealingSpriteRenderer(EntityRendererProvider.Context context) {
        super(context, new HealingSpriteModel(context.m_174023_(HealingSpriteModel.LAYER)), 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(HealingSpriteEntity entity) {
        return TEXTURE;
    }

    /**
     * Ignores its flags and uses the same TEXTURE as m_5478_.
     */
    @Override
    protected RenderType m_7225_(HealingSpriteEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    protected int m_6086_(HealingSpriteEntity entity, BlockPos pos) {
        // Returns 15 for every entity and position.
        return 15;
    }

    @Override
    public void m_7392_(HealingSpriteEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // m_85836_ and m_85849_ bracket the 0.9 scale on all three axes and the super call, so
        // keep this order.
        poseStack.m_85836_();
        poseStack.m_85841_(0.9F, 0.9F, 0.9F);
        // always rendered at full brightness
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 15728880);
        poseStack.m_85849_();
    }
}
