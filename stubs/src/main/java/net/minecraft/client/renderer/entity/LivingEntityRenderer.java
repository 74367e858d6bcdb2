// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model (setupAnim) and hands it the render type's buffer, as the real one does; nothing is drawn. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model */ protected M f_115290_;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        pose.m_85836_();
        float ageInTicks = entity.f_19797_ + partialTick;
        // Minecraft uses the interpolated head rotation and the walk-animation limb values, while
        // this stub takes the raw yaw minus the body yaw and zero limbs.
        float netHeadYaw = entity.m_146908_() - entity.f_20883_;
        f_115290_.m_6973_(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, entity.m_146909_());
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) {
            int overlay = m_115338_(entity, m_6931_(entity, partialTick));
            f_115290_.m_7695_(pose, buffer.m_6299_(type), packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /** getRenderType */ @Nullable
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Translucent alone gets the model's own type here, unlike Minecraft, and the glowing
        // outline case is ignored.
        return bodyVisible || translucent ? f_115290_.m_103119_(m_5478_(entity)) : null;
    }

    /** getOverlayCoords */ public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.m_118090_(OverlayTexture.m_118093_(whiteOverlay),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
    }

    /** getWhiteOverlayProgress */ protected float m_6931_(T entity, float partialTick) { return 0.0F; }
}
