package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.entity.CircleEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws a {@link CircleEntity}: the circle texture laid flat on the ground,
 * tinted with the entity's color through the vertex color and slowly spinning.
 * Fades out over its last ticks.
 */
public class CircleRenderer extends EntityRenderer<CircleEntity> {
    /** Rotation in degrees per tick. */
    private static final float SPIN_PER_TICK = 0.15F;
    /** Lift the quad a hair above the floor to avoid z-fighting the block top. */
    private static final double GROUND_OFFSET = 0.02D;
    /** Ticks at the end of life over which the circle fades out. */
    private static final int FADE_TICKS = 20;

    public CircleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F; // no shadow for a decal
    }

    @Override
    public ResourceLocation m_5478_(CircleEntity entity) {
        return entity.texture();
    }

    @Override
    public void m_7392_(CircleEntity circle, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource bufferSource, int packedLight) {
        double radius = circle.circleRadius();
        float[] rgb = circle.tint();

        // The matching pop comes before super, so this translate and these rotations don't carry
        // into super's rendering.
        pose.m_85836_();
        // Lift just above the ground, lay flat (XZ plane) and spin about its normal.
        pose.m_85837_(0.0D, GROUND_OFFSET, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // At 0.15 degrees per tick a full turn takes 2400 ticks. Adding partialTick keeps the spin
        // smooth between ticks.
        pose.m_252781_(Axis.f_252403_.m_252977_((circle.f_19797_ + partialTick) * SPIN_PER_TICK));

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(circle.texture()));
        // The quad spans -radius to radius, so radius is a half-width: a radius of 3 gives a
        // 6-block square.
        float half = (float) radius;
        int alpha = alpha(circle, partialTick);
        // Both windings, so the decal is visible from both sides.
        quad(consumer, matrix, false, half, alpha, rgb);
        quad(consumer, matrix, true, half, alpha, rgb);

        pose.m_85849_();
        super.m_7392_(circle, yaw, partialTick, pose, bufferSource, packedLight);
    }

    /** Full alpha until the last {@link #FADE_TICKS}, then a linear fade out to the expiry tick. */
    private static int alpha(CircleEntity circle, float partialTick) {
        // The fade treats lifetime() as ticks remaining. With 10 left and partialTick 0 it gives
        // 127. The max with 0 stops alpha going negative once partialTick passes the last tick.
        int left = circle.lifetime();
        if (left >= FADE_TICKS) return 255;
        float fade = Math.max(0.0F, (left - partialTick) / FADE_TICKS);
        return (int) (fade * 255.0F);
    }

    static void quad(VertexConsumer consumer, Matrix4f matrix, boolean reverse, float half,
                             int alpha, float[] rgb) {
        if (reverse) {
            vertex(consumer, matrix, alpha, rgb, -half, -half, 1.0F, 1.0F);
            vertex(consumer, matrix, alpha, rgb, half, -half, 0.0F, 1.0F);
            vertex(consumer, matrix, alpha, rgb, half, half, 0.0F, 0.0F);
            vertex(consumer, matrix, alpha, rgb, -half, half, 1.0F, 0.0F);
        } else {
            vertex(consumer, matrix, alpha, rgb, -half, -half, 0.0F, 1.0F);
            vertex(consumer, matrix, alpha, rgb, half, -half, 1.0F, 1.0F);
            vertex(consumer, matrix, alpha, rgb, half, half, 1.0F, 0.0F);
            vertex(consumer, matrix, alpha, rgb, -half, half, 0.0F, 0.0F);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, int alpha, float[] rgb,
                               float x, float y, float u, float v) {
        // Each rgb entry is expected in 0 to 1 and is scaled to 0 to 255, e.g. 0.5 gives 127.
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_((int) (rgb[0] * 255), (int) (rgb[1] * 255), (int) (rgb[2] * 255), alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880) // full brightness
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }
}
