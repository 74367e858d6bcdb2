package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.block.PlacedLightBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * A placed "moon": the placed-light block itself is invisible, so this draws a small
 * full-bright moon billboard at the block centre with a soft, breathing glow around it.
 * Fades out over the last ticks before {@link PlacedLightBlockEntity#expiresAt()}.
 */
public class PlacedLightRenderer implements BlockEntityRenderer<PlacedLightBlockEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/moonlight_orb.png");

    /** Half size of the moon quad: the block shape is a centred half block. */
    private static final float MOON_HALF = 0.25F;
    /** Half size of the glow quad behind the moon. */
    private static final float GLOW_HALF = 0.45F;
    /** Breathing speed of the glow, radians per tick. */
    private static final double BREATH_SPEED = 0.06D;
    /** Ticks before expiry over which the moon fades out. */
    private static final long FADE_TICKS = 200L;
    /**
     * Packed light with block light 15 and sky light 15, so the moon ignores the light around it.
     */
    private static final int FULL_BRIGHT = 15728880;

    public PlacedLightRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(PlacedLightBlockEntity light, float partialTick, PoseStack pose,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Game time falls back to 0 while no client level is loaded.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        float fade = fade(light, gameTime, partialTick);
        if (fade <= 0.0F) {
            return;
        }
        // Oscillates between 0 and 1. At 0.06 rad per tick, one breath takes about 105 ticks (2π /
        // 0.06).
        float breath = (float) (0.5 + 0.5 * Math.sin((gameTime + partialTick) * BREATH_SPEED));

        pose.m_85836_();
        // Block centre, facing the camera
        pose.m_85837_(0.5D, 0.5D, 0.5D);
        pose.m_252781_(minecraft.m_91290_().m_253208_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
        // Glow first (larger, faint), then the moon itself on top.
        float glowHalf = GLOW_HALF * (0.9F + 0.1F * breath);
        // The glow half-size swings between 0.405 and 0.45, and its alpha between 0.18 and 0.30 of
        // the fade. At full fade and breath 1 that is 76 of 255.
        quad(consumer, matrix, glowHalf, toByte(fade * (0.18F + 0.12F * breath)));
        quad(consumer, matrix, MOON_HALF, toByte(fade));

        pose.m_85849_();
    }

    /** 1 while the timer is unset or far from expiry, then a linear fade to 0 at {@code expiresAt}. */
    private static float fade(PlacedLightBlockEntity light, long gameTime, float partialTick) {
        long expiresAt = light.expiresAt();
        // An expiry of 0 or less means no timer, so the moon stays fully visible.
        if (expiresAt <= 0L) {
            return 1.0F;
        }
        // Includes the partial tick so the fade is smooth between ticks. With 50 ticks left the
        // alpha is 50 / 200 = 0.25.
        float left = (expiresAt - gameTime) - partialTick;
        if (left >= FADE_TICKS) {
            return 1.0F;
        }
        return Math.max(0.0F, left / FADE_TICKS);
    }

    private static int toByte(float alpha) {
        // Clamped to 0..255 and truncated, so a fade slightly above 1 cannot wrap the colour byte.
        return Math.max(0, Math.min(255, (int) (alpha * 255.0F)));
    }

    private static void quad(VertexConsumer consumer, Matrix4f matrix, float half, int alpha) {
        // The four corners map onto the whole texture, from (0,0) at top left to (1,1) at bottom
        // right.
        vertex(consumer, matrix, -half, half, 0.0F, 0.0F, alpha);
        vertex(consumer, matrix, half, half, 1.0F, 0.0F, alpha);
        vertex(consumer, matrix, half, -half, 1.0F, 1.0F, alpha);
        vertex(consumer, matrix, -half, -half, 0.0F, 1.0F, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y,
                               float u, float v, int alpha) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT) // full bright: it is the light source
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }
}
