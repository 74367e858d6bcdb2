// Stand-in for Minecraft 1.20.1's SingleQuadParticle (host), not the real class: only the members this mod uses.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    /** quadSize */ protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    /** render: one camera-facing quad of quadSize at the interpolated position, lit by getLightColor */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + partialTick * (f_107212_ - f_107209_) - cam.f_82479_);
        float y = (float) (f_107210_ + partialTick * (f_107213_ - f_107210_) - cam.f_82480_);
        float z = (float) (f_107211_ + partialTick * (f_107214_ - f_107211_) - cam.f_82481_);
        int light = m_6355_(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        for (float[] c : corners) {
            Vector3f at = new Vector3f(c[0], c[1], 0.0F).rotate(camera.m_253121_()).mul(f_107663_).add(x, y, z);
            // UVs run from 0 to 1 here; the real particle uses its sprite's atlas coordinates.
            buffer.m_5483_(at.x(), at.y(), at.z()).m_7421_((c[0] + 1) / 2, (c[1] + 1) / 2)
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }
}
