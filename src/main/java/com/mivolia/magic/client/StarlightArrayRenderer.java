package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.entity.CircleEntity;
import com.mivolia.magic.entity.StarlightArrayEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Matrix4f;

/**
 * Draws a {@link StarlightArrayEntity}: the flat circle of {@link CircleRenderer} through the
 * sphere's equator, plus two upright rings of the same texture turning about the vertical
 * axis, so the array reads as a sphere of starlight rather than a floor decal.
 * Fades out together with the circle.
 */
public class StarlightArrayRenderer extends CircleRenderer {
    /** Rotation of the upright rings in degrees per tick (the floor circle spins much slower). */
    private static final float RING_SPIN_PER_TICK = 0.6F;
    /** Number of upright rings, evenly spaced around the vertical axis. */
    private static final int RINGS = 2;
    /** Rings are fainter than the floor circle. */
    private static final float RING_ALPHA = 0.45F;
    /** Ticks at the end of life over which the rings fade out (same as the circle). */
    private static final int FADE_TICKS = 20;

    public StarlightArrayRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** The sphere is much larger than the fixed 2.5-block body: cull against the sphere's box. */
    @Override
    public boolean m_5523_(CircleEntity circle, Frustum frustum, double x, double y, double z) {
        // The entity is drawn if either its normal box or that box grown by the sphere radius is
        // in view.
        return super.m_5523_(circle, frustum, x, y, z)
                || frustum.m_113029_(circle.m_20191_().m_82400_(circle.circleRadius()));
    }

    @Override
    public void m_7392_(CircleEntity circle, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource bufferSource, int packedLight) {
        // The floor circle (the equator) first, then the upright rings
        super.m_7392_(circle, yaw, partialTick, pose, bufferSource, packedLight);

        float half = (float) circle.circleRadius();
        float[] rgb = circle.tint();
        // At full fade the rings get 0.45 × 255 = 114 alpha. They are skipped entirely once the
        // fade reaches 0.
        int alpha = (int) (fade(circle, partialTick) * RING_ALPHA * 255.0F);
        if (alpha <= 0) {
            return;
        }
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(circle.texture()));
        // At 0.6° per tick, the rings make a full turn every 600 ticks.
        float spin = (circle.f_19797_ + partialTick) * RING_SPIN_PER_TICK;
        for (int i = 0; i < RINGS; i++) {
            pose.m_85836_();
            // With 2 rings they sit 90° apart. A ring looks the same after a 180° turn, so the
            // spacing uses 180 rather than 360.
            pose.m_252781_(Axis.f_252436_.m_252977_(spin + i * (180.0F / RINGS)));
            // Each ring also rolls slowly in its own plane.
            pose.m_252781_(Axis.f_252403_.m_252977_(-spin * 0.5F));
            Matrix4f matrix = pose.m_85850_().m_252922_();
            // Both windings, so the ring is visible from inside the sphere too.
            quad(consumer, matrix, false, half, alpha, rgb);
            // The flipped winding, drawn over the same corners.
            quad(consumer, matrix, true, half, alpha, rgb);
            pose.m_85849_();
        }
    }

    /** 1 until the last {@link #FADE_TICKS}, then linear to 0 at the expiry tick. */
    private static float fade(CircleEntity circle, float partialTick) {
        // lifetime() is read here as the ticks left.
        int left = circle.lifetime();
        if (left >= FADE_TICKS) return 1.0F;
        // With 10 ticks left and a partial tick of 0.5, the fade is 9.5 / 20 = 0.475.
        return Math.max(0.0F, (left - partialTick) / FADE_TICKS);
    }
}
