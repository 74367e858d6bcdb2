/*
 * Renders RemnantEntity with RemnantModel and one fixed texture, leaving light, render type and
 * drawing to LivingEntityRenderer. Unlike the sprite renderers it casts a 0.3F shadow and does not
 * change scale or light.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.RemnantEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class RemnantRenderer extends LivingEntityRenderer<RemnantEntity, RemnantModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("moonlight_magic",
            "textures/entity/remnant.png");

    public RemnantRenderer(EntityRendererProvider.Context context) {
        super(context, new RemnantModel(context.m_174023_(RemnantModel.LAYER)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(RemnantEntity entity) {
        return TEXTURE;
    }
}
