/*
 * Draws a magic halo as a textured square lying flat in a plane turned to the entity's facing,
 * spinning slowly and fading out once its lifetime drops below 20 ticks. The main render call
 * builds one face a small margin off the surface and, when the far offset is positive, a second
 * face that far plus the same margin behind it. Each face is written twice with opposite winding
 * so it shows from both sides.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.common.spell.HaloRules;
import com.mivolia.magic.entity.MagicHaloEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class HaloRenderer extends EntityRenderer<MagicHaloEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/magic_halo.png");
    /** Distance each face is pushed off the surface it is drawn on. */
    private static final double WALL_OFFSET = 0.03D;
    private static final float SPIN_PER_TICK = 1.5F;
    private static final int FADE_TICKS = 20;

    public HaloRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(MagicHaloEntity entity) {
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(MagicHaloEntity entity, Frustum frustum, double x, double y, double z) {
        // The margin covers the square's half span, any positive far offset and one extra block; a
        // negative far offset is clamped to 0, giving HALF_SPAN + 1.
        double limit = HaloRules.HALF_SPAN + Math.max(0.0D, entity.farOffset()) + 1.0D;
        return frustum.m_113029_(entity.m_20191_().m_82400_(limit));
    }

    @Override
    public void m_7392_(MagicHaloEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        double r = HaloRules.HALF_SPAN;
        int alpha = alpha(entity, partialTick);

        drawFace(entity, poseStack, buffers, r, alpha, WALL_OFFSET, partialTick);
        double far = entity.farOffset();
        if (far > 0.0D) {
            // E.g. a far offset of 1.0 puts the second face at −1.03, on the opposite side by the
            // same margin as the near face.
            drawFace(entity, poseStack, buffers, r, alpha, -far - WALL_OFFSET, partialTick);
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    private void drawFace(MagicHaloEntity entity, PoseStack poseStack, MultiBufferSource buffers,
                          double r, int alpha, double offset, float partialTick) {
        poseStack.m_85836_();
        // Order matters: turning to the face first makes the offset move along that face's normal
        // and the spin turn within its plane; 1.5 degrees per tick is one full turn every 240
        // ticks.
        poseStack.m_252781_(entity.face().m_253075_());
        poseStack.m_85837_(0.0D, offset, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partialTick) * SPIN_PER_TICK));

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        // The reversed copy faces the other way with U mirrored, so the texture reads the same
        // from behind.
        quad(consumer, pose, false, r, alpha);
        quad(consumer, pose, true, r, alpha);
        poseStack.m_85849_();
    }

    private static int alpha(MagicHaloEntity entity, float partialTick) {
        int lifetime = entity.lifetime();
        if (lifetime >= FADE_TICKS) {
            return 255;
        }
        // Subtracting partialTick smooths the fade between ticks; e.g. lifetime 10 at partialTick
        // 0.5 gives 9.5 / 20 = 0.475, alpha 121, and the clamp keeps lifetime 0 from going
        // negative.
        float fade = Math.max(0.0F, (lifetime - partialTick) / (float) FADE_TICKS);
        return (int) (fade * 255.0F);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, boolean reversed, double r, int alpha) {
        float d = (float) r;
        if (reversed) {
            vertex(consumer, pose, alpha, -d, -d, 1.0F, 1.0F);
            vertex(consumer, pose, alpha, -d, d, 1.0F, 0.0F);
            vertex(consumer, pose, alpha, d, d, 0.0F, 0.0F);
            vertex(consumer, pose, alpha, d, -d, 0.0F, 1.0F);
        } else {
            vertex(consumer, pose, alpha, -d, -d, 0.0F, 1.0F);
            vertex(consumer, pose, alpha, d, -d, 1.0F, 1.0F);
            vertex(consumer, pose, alpha, d, d, 1.0F, 0.0F);
            vertex(consumer, pose, alpha, -d, d, 0.0F, 0.0F);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, int alpha,
                               float x, float z, float u, float v) {
        // White vertex colour leaves the texture unchanged apart from alpha, and the light value
        // is the same one the sprite renderer passes for full brightness.
        consumer.m_252986_(pose, x, 0.0F, z)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
