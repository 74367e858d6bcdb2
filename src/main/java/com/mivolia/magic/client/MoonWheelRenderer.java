/*
 * Draws a Moonwheel as an upright flat quad sized by MoonWheelRules.sizeFor for the wheel's spell
 * level. The quad is lifted by half its height, turned by the negated entity yaw and spun as ticks
 * pass. render sets up the pose once and draws the quad twice through drawQuad, which emits
 * corners through vertex using the world light passed in.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mivolia.magic.common.spell.MoonWheelRules;
import com.mivolia.magic.entity.MoonWheelEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Roata de Luna (Moonwheel): quad plat vertical, rotit dupa yaw-ul entitatii si
 * invartit continuu, NU billboard spre camera.
 *
 * Dimensiunea vine din {@link MoonWheelRules#sizeFor}.
 */
public class MoonWheelRenderer extends EntityRenderer<MoonWheelEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/moonwheel.png");

    private static final float SPIN_PER_TICK = 9.0F; // grade pe tick -> ~0.5 rotatii/sec

    public MoonWheelRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(MoonWheelEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(MoonWheelEntity wheel, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        MoonWheelRules.Size size = MoonWheelRules.sizeFor(wheel.spellLevel());
        // Halves give corner offsets around the centre; the lift by halfHeight below places that
        // centre halfHeight above the entity origin, so the spin turns the wheel about its middle.
        float halfWidth = (float) size.width() / 2.0F;
        float halfHeight = (float) size.height() / 2.0F;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, halfHeight, 0.0D);
        // Orientat dupa yaw-ul entitatii, nu spre camera; apoi invartire continua.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        // The spin angle grows 9 degrees per tick with no wrap, so one full turn takes 40 ticks;
        // it is applied after the yaw rotation.
        poseStack.m_252781_(Axis.f_252403_.m_252977_((wheel.f_19797_ + partialTick) * SPIN_PER_TICK));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

        drawQuad(consumer, matrix, packedLight, false, halfWidth, halfHeight); // fata
        drawQuad(consumer, matrix, packedLight, true, halfWidth, halfHeight);  // spate (textura oglindita U)

        poseStack.m_85849_();
        super.m_7392_(wheel, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void drawQuad(VertexConsumer consumer, Matrix4f matrix, int light, boolean inverted,
                                 float halfWidth, float halfHeight) {
        // Quad pe planul XY, grosime zero.
        float x0 = -halfWidth;
        float x1 = halfWidth;
        float y0 = -halfHeight;
        float y1 = halfHeight;
        // Both branches use the same four corners in the same order, and the second only swaps u
        // between 0 and 1, which mirrors the texture horizontally without changing the winding.
        if (inverted) {
            vertex(consumer, matrix, light, x0, y0, 1.0F, 1.0F);
            vertex(consumer, matrix, light, x1, y0, 0.0F, 1.0F);
            vertex(consumer, matrix, light, x1, y1, 0.0F, 0.0F);
            vertex(consumer, matrix, light, x0, y1, 1.0F, 0.0F);
        } else {
            vertex(consumer, matrix, light, x0, y0, 0.0F, 1.0F);
            vertex(consumer, matrix, light, x1, y0, 1.0F, 1.0F);
            vertex(consumer, matrix, light, x1, y1, 1.0F, 0.0F);
            vertex(consumer, matrix, light, x0, y1, 0.0F, 0.0F);
        }
    }

    /**
     * Every vertex is opaque white at z 0 with normal (0,0,1), so colour comes only from the
     * texture, and light is the packedLight handed down from render.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, int light, float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

}
