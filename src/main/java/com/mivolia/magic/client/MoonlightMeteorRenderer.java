/*
 * Renderer for the meteor entity. It adds no drawing of its own, turns the shadow off and reports
 * the same texture for every meteor.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.MoonlightMeteorEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renderer stub for {@link MoonlightMeteorEntity}. */
public class MoonlightMeteorRenderer extends EntityRenderer<MoonlightMeteorEntity> {
    private static final ResourceLocation PLACEHOLDER = new ResourceLocation(
            "moonlight_magic", "textures/entity/moonlight_meteor.png");

    public MoonlightMeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F; // no shadow
    }

    @Override
    public ResourceLocation m_5478_(MoonlightMeteorEntity entity) {
        // The entity argument is ignored, so every meteor reports this one texture.
        return PLACEHOLDER;
    }
}
