/*
 * Draws each undying stone with an UndyingStoneModel baked from the layer under
 * UndyingStoneModel.LAYER, one fixed texture and a 0.6 shadow radius.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.common.MoonlightMagic;
import com.mivolia.magic.entity.UndyingStoneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class UndyingStoneRenderer extends LivingEntityRenderer<UndyingStoneEntity, UndyingStoneModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            MoonlightMagic.MOD_ID, "textures/entity/undying_stone.png");

    public UndyingStoneRenderer(EntityRendererProvider.Context context) {
        super(context, new UndyingStoneModel(context.m_174023_(UndyingStoneModel.LAYER)), 0.6F);
    }

    @Override
    public ResourceLocation m_5478_(UndyingStoneEntity entity) {
        return TEXTURE;
    }

    @Override
    protected int m_6086_(UndyingStoneEntity entity, BlockPos pos) {
        // Returns 13 while entity.isBurning() is true and 6 otherwise; pos is not consulted.
        return entity.isBurning() ? 0xD : 0x6;
    }
}
