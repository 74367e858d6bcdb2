// Stand-in for Minecraft 1.20.1's AgeableListModel (host), not the real class: only the members this mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // Unlike vanilla, parts are never rescaled for young entities here.
        for (ModelPart part : m_5607_()) part.m_104306_(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        for (ModelPart part : m_5608_()) part.m_104306_(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** headParts */ protected abstract Iterable<ModelPart> m_5607_();
    /** bodyParts */ protected abstract Iterable<ModelPart> m_5608_();
}
