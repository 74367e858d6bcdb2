package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.ShadowCloneEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the {@link ShadowCloneEntity} as a player-shaped silhouette: the vanilla player model
 * (wide arms) with the dark shadow texture, scaled like a player so the decoy stands exactly
 * as tall as its owner. It does not glow: lit by the light around it.
 */
public class ShadowCloneRenderer extends HumanoidMobRenderer<ShadowCloneEntity, PlayerModel<ShadowCloneEntity>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/shadow_clone.png");
    /** Same body scale the player renderer applies (15/16). */
    private static final float PLAYER_SCALE = 0.9375F;

    public ShadowCloneRenderer(EntityRendererProvider.Context context) {
        // false selects the wide-armed player model, and 0.5 is the shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(ShadowCloneEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(ShadowCloneEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // The scale wraps the whole parent render and is popped afterwards, so it never leaks into
        // later renderers.
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
