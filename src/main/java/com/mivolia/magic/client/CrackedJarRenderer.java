/*
 * Draws cracked jar entities with the baked CrackedJarModel, one fixed texture and a constant
 * block light, so their brightness ignores nearby light sources.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.CrackedJarEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class CrackedJarRenderer extends LivingEntityRenderer<CrackedJarEntity, CrackedJarModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/cracked_jar.png");

    public CrackedJarRenderer(EntityRendererProvider.Context context) {
        // The model is baked from CrackedJarModel.LAYER, and 0.8 is the shadow radius.
        super(context, new CrackedJarModel(context.m_174023_(CrackedJarModel.LAYER)), 0.8F);
    }

    @Override
    public ResourceLocation m_5478_(CrackedJarEntity entity) {
        return TEXTURE;
    }

    @Override
    protected int m_6086_(CrackedJarEntity entity, BlockPos pos) {
        // Always lit at block light 10, regardless of surroundings.
        return 10;
    }
}
