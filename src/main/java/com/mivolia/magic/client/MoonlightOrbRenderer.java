/*
 * Renderer for the moonlight orb entity. It adds no drawing of its own and gives every orb one
 * fixed texture.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.MoonlightOrbEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renderer stub for {@link MoonlightOrbEntity}. */
public class MoonlightOrbRenderer extends EntityRenderer<MoonlightOrbEntity> {
    private static final ResourceLocation PLACEHOLDER = new ResourceLocation(
            "moonlight_magic", "textures/entity/moonlight_orb.png");

    public MoonlightOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Set to zero as in the meteor renderer, so no shadow is drawn.
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(MoonlightOrbEntity entity) {
        // The entity argument is ignored.
        return PLACEHOLDER;
    }
}
