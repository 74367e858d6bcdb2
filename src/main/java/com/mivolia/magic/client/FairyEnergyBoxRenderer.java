/*
 * Draws each fairy energy box with FairyEnergyBoxModel and one fixed texture. Each frame it scales
 * and turns the pose, lets the model pose itself from the entity, draws it, then hands over to the
 * inherited render.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Renders the fairy energy box with its model. */
public class FairyEnergyBoxRenderer extends EntityRenderer<FairyEnergyBoxEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/fairy_energy_box.png");

    private final FairyEnergyBoxModel model;

    public FairyEnergyBoxRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new FairyEnergyBoxModel(context.m_174023_(FairyEnergyBoxModel.LAYER));
        this.f_114477_ = 0.7F;
    }

    @Override
    public void m_7392_(FairyEnergyBoxEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Flipping y turns the body's -10..0 range into 0..16 pixels upward (10 × 1.6), so the box
        // stands one block tall on the entity's position.
        poseStack.m_85841_(-1.6F, -1.6F, 1.6F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - entityYaw));

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        // Age is the tick count plus the partial tick, so the flying rock moves smoothly between
        // ticks.
        model.m_6973_(entity, 0F, 0F, entity.f_19797_ + partialTick, entityYaw, 0F);
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);

        // Popped before the inherited render so nothing it draws is scaled or turned with the box.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FairyEnergyBoxEntity entity) {
        return TEXTURE;
    }
}
