// Stand-in for Minecraft 1.20.1's Particle (host), not the real class: only the members this mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** A particle's position, motion, age and color; ticking moves it (no collision) and ages it out. */
public abstract class Particle {
    /** level */ protected final ClientLevel f_107208_;
    /** xo */ protected double f_107209_;
    /** yo */ protected double f_107210_;
    /** zo */ protected double f_107211_;
    /** x */ protected double f_107212_;
    /** y */ protected double f_107213_;
    /** z */ protected double f_107214_;
    /** xd */ protected double f_107215_;
    /** yd */ protected double f_107216_;
    /** zd */ protected double f_107217_;
    /** hasPhysics */ protected boolean f_107219_ = true;
    /** removed */ protected boolean f_107220_;
    /** random */ protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age */ protected int f_107224_;
    /** lifetime */ protected int f_107225_;
    /** gravity */ protected float f_107226_;
    /** bbWidth */ protected float f_107221_ = 0.6F;
    /** bbHeight */ protected float f_107222_ = 1.8F;
    /** rCol */ protected float f_107227_ = 1.0F;
    /** gCol */ protected float f_107228_ = 1.0F;
    /** bCol */ protected float f_107229_ = 1.0F;
    /** alpha */ protected float f_107230_ = 1.0F;
    /** friction */ protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        // Unlike the real Particle constructor, which sets 0.2 by 0.2, this one leaves the size at
        // 0.6 by 1.8.
        this.f_107212_ = this.f_107209_ = x;
        this.f_107213_ = this.f_107210_ = y;
        this.f_107214_ = this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /** render: into the buffer, as seen from the camera */
    public abstract void m_5744_(com.mojang.blaze3d.vertex.VertexConsumer buffer, net.minecraft.client.Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** setSize */
    protected void m_107250_(float width, float height) {
        // Only the stored size changes here; the real particle also resizes its bounding box.
        this.f_107221_ = width;
        this.f_107222_ = height;
    }

    /** getLightColor: the stand-in has no lighting, so full brightness */
    protected int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    /** remove */
    public void m_107274_() {
        this.f_107220_ = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !f_107220_;
    }
}
