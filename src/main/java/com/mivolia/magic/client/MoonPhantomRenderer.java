/*
 * Draws each Moon Phantom as a single camera-facing textured square. Its size and opacity scale
 * with storedFraction(), opacity flickers on a sine while isLow() is true, and the square bobs
 * slowly up and down. render works out alpha and size, shifts and rotates the pose, and passes
 * four corners to quad, which writes them with a fixed light value and normal.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.entity.MoonPhantomEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Billboard pentru Moon Phantom: quad translucid orientat spre camera.
 * Marimea si alfa urmeaza fractia stocata; cand stocul e scazut, alfa palpaie.
 */
public class MoonPhantomRenderer extends EntityRenderer<MoonPhantomEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/moon_phantom.png");

    private static final float QUAD_SIZE = 1.0F;
    private static final double FLASH_SPEED = 0.35; // radiani pe tick
    /**
     * This is the lowest multiplier the flicker reaches; flash runs from 0 to 1, so alpha is
     * scaled between 0.35 and 1.
     */
    private static final float FLASH_FLOOR = 0.35F;

    /** La stoc gol aparitia se subtiaza pana la acest factor (iese subtil, nu brusc). */
    private static final float EMPTY_SCALE = 0.45F;
    /**
     * Alpha at an empty store, rising linearly to 1.0 at full; for example, fraction 0.5 gives
     * 0.35 + 0.65 * 0.5 = 0.675.
     */
    private static final float EMPTY_BRIGHTNESS = 0.35F;

    public MoonPhantomRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(MoonPhantomEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(MoonPhantomEntity phantom, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        float fraction = phantom.storedFraction();
        float alpha = EMPTY_BRIGHTNESS
                + (1.0F - EMPTY_BRIGHTNESS) * fraction;

        if (phantom.isLow()) {
            // Palpaire lenta de luminozitate.
            double tick = phantom.f_19797_ + partialTick;
            // At 0.35 radians per tick, one flicker cycle lasts 2π/0.35, about 18 ticks.
            float flash = (float) (0.5 + 0.5 * Math.sin(tick * FLASH_SPEED));
            alpha *= FLASH_FLOOR + (1.0F - FLASH_FLOOR) * flash;
        }

        poseStack.m_85836_();
        // The bob swings ±0.08 with a period of 2π/0.05, about 126 ticks, and is added to a lift
        // of half the value from m_20206_.
        float bob = (float) Math.sin((phantom.f_19797_ + partialTick) * 0.05D) * 0.08F; // plutire lenta
        poseStack.m_85837_(0.0D, phantom.m_20206_() * 0.5D + bob, 0.0D);
        // Orientat spre camera.
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        // Half side of the square: 0.45/2 = 0.225 when empty and 0.5 when full, with corners
        // placed from -size to +size.
        float size = QUAD_SIZE * (EMPTY_SCALE + (1.0F - EMPTY_SCALE) * fraction) / 2.0F;
        // Clamped before the byte conversion in case fraction lies outside 0..1.
        int alphaByte = Math.max(0, Math.min(255, (int) (alpha * 255.0F)));
        quad(consumer, matrix, -size, -size, size, size, alphaByte);

        poseStack.m_85849_();
    }

    /**
     * Corners go top-left, top-right, bottom-right, bottom-left, with v 0 at the top so the
     * texture stands upright.
     */
    private static void quad(VertexConsumer consumer, Matrix4f matrix, float left, float bottom,
                             float right, float top, int alpha) {
        // 15728880 = lumina maxima
        consumer.m_252986_(matrix, left, top, 0.0F).m_6122_(255, 255, 255, alpha)
                .m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, right, top, 0.0F).m_6122_(255, 255, 255, alpha)
                .m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, right, bottom, 0.0F).m_6122_(255, 255, 255, alpha)
                .m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, left, bottom, 0.0F).m_6122_(255, 255, 255, alpha)
                .m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }
}
