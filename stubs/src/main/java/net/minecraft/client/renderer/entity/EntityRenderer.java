// Stand-in for Minecraft 1.20.1's EntityRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */ protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** getTextureLocation */ public abstract ResourceLocation m_5478_(T entity);

    /** shouldRender */ public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Ignores camera distance and noCulling, which the real class checks first.
        return frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
    }

    /** render: name tags are not drawn. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
    }

    /** getBlockLightLevel: the stand-in world keeps no block light, only burning entities glow. */
    protected int m_6086_(T entity, BlockPos pos) {
        return entity.m_6060_() ? 15 : 0;
    }
}
