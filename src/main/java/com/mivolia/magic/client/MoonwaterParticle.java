/*
 * Client particle for a SimpleParticleType. Provider builds one per spawn with its SpriteSet. The
 * constructor randomizes size and f_107225_ and stores the given velocity. Each m_5989_ then
 * recomputes f_107230_ from how much of f_107225_ has already passed in f_107224_.
 */
package com.mivolia.magic.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class MoonwaterParticle extends TextureSheetParticle {
    private static final float BASE_QUAD_SIZE = 0.11F;

    MoonwaterParticle(ClientLevel level, double posX, double posY, double posZ, double velocityX,
                      double velocityY, double velocityZ, SpriteSet sprites) {
        super(level, posX, posY, posZ);
        this.m_108335_(sprites);
        this.m_107250_(0.09F, 0.09F);
        // Size is 0.11 times a factor of 0.70 plus 0.60 × m_188501_; a draw of 0.5 gives 0.11 ×
        // 1.0 = 0.11.
        this.f_107663_ = BASE_QUAD_SIZE * (0.70F + this.f_107223_.m_188501_() * 0.60F);
        this.f_107225_ = 7 + this.f_107223_.m_188503_(7);
        this.f_107226_ = 0.055F;
        this.f_172258_ = 0.94F;
        this.f_107219_ = false;
        this.f_107215_ = velocityX;
        this.f_107216_ = velocityY;
        this.f_107217_ = velocityZ;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The float cast keeps the ratio fractional. With factor 1.4 the result stays at 1 until
        // about 29% has passed (0.714 × 1.4 = 1), then falls linearly to 0; at 60% passed it is
        // 0.4 × 1.4 = 0.56.
        float remaining = 1.0F - ((float) this.f_107224_ / this.f_107225_);
        this.f_107230_ = Math.max(0.0F, Math.min(1.0F, remaining * 1.4F));
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Hands the same stored SpriteSet to every particle it creates; type is not used.
     */
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double posX, double posY,
                                       double posZ, double velocityX, double velocityY, double velocityZ) {
            return new MoonwaterParticle(level, posX, posY, posZ, velocityX, velocityY, velocityZ, this.sprites);
        }
    }
}
