// Stand-in for Minecraft 1.20.1's CreeperRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends MobRenderer<Creeper, CreeperModel<Creeper>> {
    private static final ModelLayerLocation CREEPER_LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "creeper"), "main");
    private static final ResourceLocation CREEPER_LOCATION = new ResourceLocation("textures/entity/creeper/creeper.png");

    public CreeperRenderer(EntityRendererProvider.Context context) {
        // Only the model and shadow size are set here, unlike Minecraft, whose constructor also
        // adds the charged-creeper power layer.
        super(context, new CreeperModel<>(context.m_174023_(CREEPER_LAYER)), 0.5F);
    }

    @Override public ResourceLocation m_5478_(Creeper entity) { return CREEPER_LOCATION; }
}
