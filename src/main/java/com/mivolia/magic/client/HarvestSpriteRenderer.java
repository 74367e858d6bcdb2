/*
 * Draws HarvestSpriteEntity with a HarvestSpriteModel built from HarvestSpriteModel.LAYER and one
 * texture. m_7392_ scales the figure by the entity's batteryFraction and adds a pulse when that
 * fraction is low but above zero. It then calls the parent with a fixed packed light instead of
 * the packedLight it was given.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.HarvestSpriteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class HarvestSpriteRenderer extends LivingEntityRenderer<HarvestSpriteEntity, HarvestSpriteModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "moonlight_magic", "textures/entity/harvest_sprite.png");

    public HarvestSpriteRenderer(EntityRendererProvider.Context context) {
        super(context, new HarvestSpriteModel(context.m_174023_(HarvestSpriteModel.LAYER)), 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(HarvestSpriteEntity entity) {
        return TEXTURE;
    }

    /**
     * Ignores all three flags and builds the type from the same TEXTURE that m_5478_ returns.
     */
    @Override
    protected RenderType m_7225_(HarvestSpriteEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return RenderType.m_110473_(TEXTURE);
    }

    /**
     * Returns 15 for every entity and position.
     */
    @Override
    protected int m_6086_(HarvestSpriteEntity entity, BlockPos pos) {
        return 15;
    }

    @Override
    public void m_7392_(HarvestSpriteEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        float batteryFraction = entity.batteryFraction();
        // The base scale is 0.75 plus a quarter of m_14036_ applied to the fraction with bounds
        // 0.0 and 1.0.
        float scale = 0.75F + 0.25F * Mth.m_14036_(batteryFraction, 0.0F, 1.0F);
        // Both bounds are strict. A fraction of 0.1 takes this branch and multiplies scale by 0.85
        // + 0.15 × m_14031_((f_19797_ + partialTick) × 0.6). Exactly 0.0 or 0.125 skips the branch
        // and keeps the steady scale.
        if (batteryFraction > 0.0F && batteryFraction < 0.125F) {
            scale *= 0.85F + 0.15F * Mth.m_14031_((entity.f_19797_ + partialTick) * 0.6F);
        }

        // m_85836_ and m_85849_ bracket the scale and the super call, so keep all three in this
        // order.
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        // always rendered at full brightness
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 15728880);
        poseStack.m_85849_();
    }
}
