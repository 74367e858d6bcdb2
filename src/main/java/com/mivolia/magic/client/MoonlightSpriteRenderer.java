/*
 * Draws MoonlightSpriteEntity with MoonlightSpriteModel and one fixed texture, scaling it up from
 * nearly nothing as the entity's fade() value rises. Light does not depend on position: m_6086_
 * returns 15 and m_7392_ passes a constant to super in place of its packedLight.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.MoonlightSpriteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class MoonlightSpriteRenderer extends LivingEntityRenderer<MoonlightSpriteEntity, MoonlightSpriteModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("moonlight_magic",
            "textures/entity/moonlight_sprite.png");

    public MoonlightSpriteRenderer(EntityRendererProvider.Context context) {
        // Shadow radius 0.0F, so no shadow is cast.
        super(context, new MoonlightSpriteModel(context.m_174023_(MoonlightSpriteModel.LAYER)), 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(MoonlightSpriteEntity entity) {
        return TEXTURE;
    }

    @Override
    protected RenderType m_7225_(MoonlightSpriteEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // bodyVisible, translucent and glowing are ignored, so every state gets the same render
        // type.
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    protected int m_6086_(MoonlightSpriteEntity entity, BlockPos pos) {
        return 15;
    }

    @Override
    public void m_7392_(MoonlightSpriteEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // fade() plus 5 per partial tick, over 100, bounded by 0 and 1. For example, fade() 50
        // with partialTick 0.5 gives 0.525 and scale 0.01 + 0.525 × 0.99 ≈ 0.53; the 0.01 term
        // keeps scale above zero at fade 0.
        float fade = Mth.m_14036_((entity.fade() + partialTick * 5.0F) / 100.0F, 0.0F, 1.0F);
        float scale = 0.01F + fade * 0.99F;
        // Keep m_85836_ and m_85849_ paired around the scale and super call.
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 0x00F000F0);
        poseStack.m_85849_();
    }
}
