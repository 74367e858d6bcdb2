/*
 * Reads the entity's interpolated charge each frame, hands it to the model for posing and reuses
 * the same value for the strength of the white overlay. m_7392_ must run before m_6931_ for a
 * given fairy, because chargeNow is written only there. The texture and render type always use the
 * one fixed texture. m_6086_ forces a block light of 10 whenever charge() is above zero.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.BlackFairyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Black Fairy with her hand-built model, posing her and adding a white
 * overlay according to her charge progress.
 */
public class BlackFairyRenderer extends LivingEntityRenderer<BlackFairyEntity, BlackFairyModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/black_fairy.png");

    /**
     * Shared by every fairy this renderer draws, it holds the last value written in m_7392_.
     */
    private float chargeNow;

    public BlackFairyRenderer(EntityRendererProvider.Context context) {
        super(context, new BlackFairyModel(context.m_174023_(BlackFairyModel.LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(BlackFairyEntity entity) {
        return TEXTURE;
    }

    @Override
    protected RenderType m_7225_(BlackFairyEntity entity, boolean visible, boolean translucent,
            boolean glowing) {
        return RenderType.m_110458_(TEXTURE);
    }

    @Override
    public void m_7392_(BlackFairyEntity entity, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight) {
        this.chargeNow = entity.chargeProgress(partialTick);
        this.f_115290_.setCharge(this.chargeNow);
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    @Override
    protected float m_6931_(BlackFairyEntity entity, float partialTick) {
        // Scales charge to the overlay strength: 0 gives 0, 0.5 gives 0.275 and 1 gives 0.55.
        return this.chargeNow * CHARGE_FLASH;
    }

    // Fixed block light while charging.
    @Override
    protected int m_6086_(BlackFairyEntity entity, BlockPos pos) {
        return entity.charge() > 0 ? 10 : super.m_6086_(entity, pos);
    }

    // Strength of the white overlay at full charge.
    private static final float CHARGE_FLASH = 0.55F;
}
