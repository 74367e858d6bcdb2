/*
 * Keeps a shared list of short-lived colored beams on the client and draws each one as translucent
 * ribbons. add() appends a beam with its lifetime in ticks, tick() counts every beam down and
 * drops the expired ones, and render() draws whatever is left each frame. The fade in alphaOf()
 * reads the same countdown, so beams dim as they near removal. clear() empties the list at once.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-only store of short-lived colored beams, each drawn from a start to an end point. */
@OnlyIn(Dist.CLIENT)
public final class ClientBeams {
    /**
     * Used in place of any duration that is zero or negative.
     */
    private static final int DEFAULT_DURATION = 5;
    private static final float HALF_WIDTH = 0.055F;
    private static final float FADE_PORTION = 0.6F;

    /**
     * Shared by add, tick, render and clear; it is only ever touched through these static methods.
     */
    private static final List<Beam> BEAMS = new ArrayList<>();

    private ClientBeams() {
        throw new AssertionError("No instances.");
    }

    private static final class Beam {
        final double sx;
        final double sy;
        final double sz;
        final double ex;
        final double ey;
        final double ez;
        /**
         * Ticks left to live; tick() decrements it and removes the beam once it reaches zero.
         */
        int remaining;
        final float red;
        final float green;
        final float blue;

        Beam(
                double sx,
                double sy,
                double sz,
                double ex,
                double ey,
                double ez,
                int duration,
                float red,
                float green,
                float blue) {
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
            this.ex = ex;
            this.ey = ey;
            this.ez = ez;
            this.remaining = duration;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    public static void add(
            double sx,
            double sy,
            double sz,
            double ex,
            double ey,
            double ez,
            int duration,
            float red,
            float green,
            float blue) {
        // A non-positive duration such as 0 or -3 becomes DEFAULT_DURATION, so every beam lives at
        // least one tick.
        BEAMS.add(new Beam(sx, sy, sz, ex, ey, ez, duration > 0 ? duration : DEFAULT_DURATION, red, green, blue));
    }

    public static void tick() {
        // The decrement runs before the test, so a beam added with duration 5 survives four calls
        // and is removed on the fifth (5→4→3→2→1→0).
        BEAMS.removeIf(b -> --b.remaining <= 0);
    }

    public static void clear() {
        BEAMS.clear();
    }

    public static void render(PoseStack poseStack, Camera camera, float partialTick) {
        // Returning before any pose push or RenderSystem change means an empty list leaves the
        // render state untouched.
        if (BEAMS.isEmpty()) {
            return;
        }
        Vec3 cam = camera.m_90583_();
        poseStack.m_85836_();
        // Beam coordinates are absolute, so the pose is shifted by the negated camera vector to
        // draw them relative to the viewer.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling off, the one-sided quads show from both faces. With depth writes off,
        // overlapping translucent beams do not hide each other.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // The vertex format must match what vertex() writes: a position and a color per vertex,
        // with no texture or light data.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (Beam beam : BEAMS) {
            float alpha = alphaOf(beam);
            if (alpha <= 0.01F) {
                continue;
            }
            Vec3 from = new Vec3(beam.sx, beam.sy, beam.sz);
            Vec3 to = new Vec3(beam.ex, beam.ey, beam.ez);
            if (from.m_82557_(to) < 1.0E-6) {
                continue; // degenerate: start and end coincide
            }
            float r = beam.red;
            float g = beam.green;
            float b = beam.blue;
            // When the direction is almost vertical (|y| > 0.999), the y axis would be nearly
            // parallel to it and the ribbon would collapse, so the x axis is used instead.
            Vec3 up = Math.abs(to.m_82546_(from).m_82541_().f_82480_) > 0.999
                    ? new Vec3(1.0, 0.0, 0.0)
                    : new Vec3(0.0, 1.0, 0.0);
            addRibbon(buffer, poseStack.m_85850_(), from, to, up, r, g, b, alpha);
            // A second ribbon is built on an axis made from the direction and `up`, so the beam
            // keeps some width when seen edge-on. It is skipped when that axis is near zero
            // length.
            Vec3 side = to.m_82546_(from).m_82541_().m_82537_(up);
            if (side.m_82556_() > 1.0E-6) {
                addRibbon(buffer, poseStack.m_85850_(), from, to, side.m_82541_(), r, g, b, alpha);
            }
        }

        // This draws every queued quad in one batch. The state is then restored in reverse order
        // and the pose pushed at the start is popped.
        tesselator.m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /** Full 0.85 opacity, fading out over the last few ticks of life. */
    private static float alphaOf(Beam beam) {
        // With remaining 5 the factor is min(1, 6/3) = 1, giving 0.85. With remaining 1 it is 2/3,
        // about 0.57, and with 0 it is 1/3, about 0.28.
        float life = Math.max(1, beam.remaining + 1);
        float t = Math.min(1.0F, life / 3.0F);
        return 0.85F * t;
    }

    private static void addRibbon(
            BufferBuilder buffer,
            PoseStack.Pose pose,
            Vec3 from,
            Vec3 to,
            Vec3 up,
            float r,
            float g,
            float b,
            float alpha) {
        Vec3 dir = to.m_82546_(from).m_82541_();
        Vec3 side = dir.m_82537_(up);
        if (side.m_82556_() < 1.0E-8) {
            return;
        }
        // The offset is scaled to HALF_WIDTH, so each ribbon is 0.11 blocks wide.
        side = side.m_82541_().m_82490_(HALF_WIDTH);
        // Corners go start+side, start−side, end−side, end+side, walking the edge of the quad so
        // its two triangles do not cross.
        vertex(buffer, pose, from.m_82549_(side), r, g, b, alpha);
        vertex(buffer, pose, from.m_82546_(side), r, g, b, alpha);
        vertex(buffer, pose, to.m_82546_(side), r, g, b, alpha);
        vertex(buffer, pose, to.m_82549_(side), r, g, b, alpha);
    }

    private static void vertex(BufferBuilder buffer, PoseStack.Pose pose, Vec3 at, float r, float g, float b,
            float alpha) {
        buffer.m_252986_(pose.m_252922_(), (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_)
                .m_85950_(r, g, b, alpha)
                .m_5752_();
    }
}
