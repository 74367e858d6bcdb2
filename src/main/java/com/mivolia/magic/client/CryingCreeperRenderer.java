/*
 * Uses the vanilla creeper renderer but picks the texture per entity: creepers that MarkedCreepers
 * reports as marked get the crying skin.
 */
package com.mivolia.magic.client;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

/** Swaps a marked creeper's skin for the crying face; everything else is vanilla. */
public class CryingCreeperRenderer extends CreeperRenderer {
    private static final ResourceLocation CRYING = new ResourceLocation(
            "moonlight_magic", "textures/entity/crying_creeper.png");

    public CryingCreeperRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Creeper entity) {
        // The check runs on every texture lookup, so a change in marking shows from the next draw.
        return MarkedCreepers.isMarked(entity) ? CRYING : super.m_5478_(entity);
    }
}
