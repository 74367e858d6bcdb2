/*
 * Draws a light blade as two crossed planes, one horizontal and one upright, built along local +X
 * and turned so that axis points along the entity's direction(). The render method rotates the
 * pose once, then calls drawPlanes twice with the same vertex consumer and matrix. The first call
 * draws a larger, faint, warm-tinted halo and the second draws the full-opacity white core.
 * drawPlanes emits both faces of each plane through quadXZ and quadXY, which all go through
 * vertex, so one render writes 32 vertices.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.LightKineticBladeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Doua straturi (halo translucid + miez alb saturat) pe aceleasi 4 planuri,
 * orientate dupa {@link LightKineticBladeEntity#direction()}.
 */
public class LightKineticBladeRenderer extends EntityRenderer<LightKineticBladeEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/entity/light_kinetic.png");

    /**
     * Core half extents make the core 2.5 units long and 0.8 across, with X along the blade and Z
     * or Y across it.
     */
    private static final float HALF_LENGTH = 1.25F;
    private static final float HALF_WIDTH = 0.40F;
    /**
     * Scaled halo halves become 1.8125 and 0.58, so the halo overhangs the core by 0.5625 at each
     * tip and 0.18 at each edge.
     */
    private static final float GLOW_SCALE = 1.45F; // halo fata de miez
    private static final int GLOW_ALPHA = 65;

    public LightKineticBladeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(LightKineticBladeEntity blade) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(LightKineticBladeEntity blade, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight) {
        Vec3 dir = blade.direction();
        // Below 1e-8 the direction counts as zero and nothing is drawn, because rotationTo has no
        // meaningful target for a zero vector.
        if (dir.m_82556_() < 1e-8) {
            return;
        }

        pose.m_85836_();
        // Turns local +X onto the direction vector; every quad is built along +X, so this one
        // rotation aims both layers.
        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(1F, 0F, 0F),
                new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)));
        Matrix4f pm = pose.m_85850_().m_252922_();
        VertexConsumer vb = buffer.m_6299_(RenderType.m_234338_(TEXTURE));

        // The halo goes first, then the core, into the same buffer with the same plane geometry at
        // a smaller scale.
        drawPlanes(vb, pm, HALF_LENGTH * GLOW_SCALE, HALF_WIDTH * GLOW_SCALE, 255, 248, 220, GLOW_ALPHA);
        drawPlanes(vb, pm, HALF_LENGTH, HALF_WIDTH, 255, 255, 255, 255);

        pose.m_85849_();
        super.m_7392_(blade, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /**
     * Each plane is drawn twice in opposite corner order, so it has a face for either viewing
     * side.
     */
    private static void drawPlanes(VertexConsumer vb, Matrix4f pm, float hl, float hw, int red, int green, int blue,
            int alpha) {
        quadXZ(vb, pm, hl, hw, red, green, blue, alpha, false);
        quadXZ(vb, pm, hl, hw, red, green, blue, alpha, true);
        quadXY(vb, pm, hl, hw, red, green, blue, alpha, false);
        quadXY(vb, pm, hl, hw, red, green, blue, alpha, true);
    }

    /** Plan XZ de-a lungul axei +X. flip = fata inversa. */
    private static void quadXZ(VertexConsumer vb, Matrix4f pm, float hl, float hw, int red, int green, int blue,
            int alpha, boolean flip) {
        // Corners sit at y 0 with u running from 0 at -hl to 1 at +hl; flip swaps the z signs,
        // which reverses the winding, and both branches keep the normal (0,1,0).
        if (flip) {
            vertex(vb, pm, red, green, blue, alpha, -hl, 0, hw, 0, 0, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, hl, 0, hw, 1, 0, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, hl, 0, -hw, 1, 1, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, -hl, 0, -hw, 0, 1, 0, 1, 0);
        } else {
            vertex(vb, pm, red, green, blue, alpha, -hl, 0, -hw, 0, 0, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, hl, 0, -hw, 1, 0, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, hl, 0, hw, 1, 1, 0, 1, 0);
            vertex(vb, pm, red, green, blue, alpha, -hl, 0, hw, 0, 1, 0, 1, 0);
        }
    }

    /** Plan vertical XY de-a lungul axei +X. */
    private static void quadXY(VertexConsumer vb, Matrix4f pm, float hl, float hw, int red, int green, int blue,
            int alpha, boolean flip) {
        // Same layout at z 0 with y as the cross axis; both branches map v 0 to +hw and v 1 to
        // -hw, so the texture lines up on both faces while the corner order reverses.
        if (flip) {
            vertex(vb, pm, red, green, blue, alpha, -hl, hw, 0, 0, 0, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, hl, hw, 0, 1, 0, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, hl, -hw, 0, 1, 1, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, -hl, -hw, 0, 0, 1, 0, 0, 1);
        } else {
            vertex(vb, pm, red, green, blue, alpha, -hl, -hw, 0, 0, 1, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, hl, -hw, 0, 1, 1, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, hl, hw, 0, 1, 0, 0, 0, 1);
            vertex(vb, pm, red, green, blue, alpha, -hl, hw, 0, 0, 0, 0, 0, 1);
        }
    }

    /**
     * Writes the position transformed by pm, then colour, uv, the OverlayTexture.f_118083_ value,
     * the fixed light and the normal, in that order, ending with m_5752_; the entity's packedLight
     * never reaches this method.
     */
    private static void vertex(VertexConsumer vb, Matrix4f pm, int red, int green, int blue, int alpha,
            float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        vb.m_252986_(pm, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880) // lumina maxima
                .m_5601_(nx, ny, nz)
                .m_5752_();
    }
}
