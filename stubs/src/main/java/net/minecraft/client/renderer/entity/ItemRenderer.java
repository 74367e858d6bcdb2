// Stand-in for Minecraft 1.20.1's ItemRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Finds an item's baked model ("<item id>#inventory") in the model manager; drawing drops the quads. */
public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** getModel */ public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        // Item overrides are not resolved, so level, entity and seed go unused.
        return modelManager.m_119422_(new ModelResourceLocation(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()), "inventory"));
    }

    /** renderModelLists */ public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay,
            PoseStack pose, VertexConsumer consumer) {
    }
}
