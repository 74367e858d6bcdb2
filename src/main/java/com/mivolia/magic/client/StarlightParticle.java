package com.mivolia.magic.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Starlight particle: a small translucent, full-bright mote that drifts slowly, twinkles and
 * fades out over a short life. Spawned by the Starlight Array and the star charge effects.
 */
public class StarlightParticle extends TextureSheetParticle {
    private static final float BASE_QUAD_SIZE = 0.09F;
    /** Full brightness (block light 15, sky light 15). */
    private static final int FULL_BRIGHT = 15728880;
    /** Twinkle speed in radians per tick. */
    private static final float TWINKLE_SPEED = 0.9F;

    /** Random phase, so neighbouring motes do not twinkle in step. */
    private final float twinklePhase;

    StarlightParticle(ClientLevel level, double posX, double posY, double posZ, double velocityX,
                      double velocityY, double velocityZ, SpriteSet sprites) {
        super(level, posX, posY, posZ);
        this.m_108335_(sprites);
        this.m_107250_(0.06F, 0.06F);
        // The quad size varies per mote from 0.054 to 0.126.
        this.f_107663_ = BASE_QUAD_SIZE * (0.60F + this.f_107223_.m_188501_() * 0.80F);
        // Each mote lives between 14 and 23 ticks.
        this.f_107225_ = 14 + this.f_107223_.m_188503_(10);
        this.f_107226_ = 0.0F; // no gravity, just a slow drift
        this.f_172258_ = 0.92F;
        this.f_107219_ = false;
        this.f_107215_ = velocityX;
        this.f_107216_ = velocityY;
        this.f_107217_ = velocityZ;
        // Pale starlight: white with a faint blue cast, slightly varied per mote.
        float shade = 0.85F + this.f_107223_.m_188501_() * 0.15F;
        this.f_107227_ = shade * 0.88F;
        this.f_107228_ = shade * 0.93F;
        this.f_107229_ = 1.0F;
        // A phase anywhere in 0..2π.
        this.twinklePhase = this.f_107223_.m_188501_() * (float) (Math.PI * 2.0);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Runs from 1 down to 0 over the mote's life.
        float remaining = 1.0F - ((float) this.f_107224_ / this.f_107225_);
        // Twinkle on top of a linear fade out.
        float twinkle = 0.75F + 0.25F * (float) Math.sin(this.f_107224_ * TWINKLE_SPEED + this.twinklePhase);
        // The ×1.6 keeps alpha at 1 for the first 37.5% of life, then fades it linearly. Twinkle
        // scales the result by 0.5 to 1.0; at remaining 0.5, alpha is 0.8 × twinkle.
        this.f_107230_ = Math.max(0.0F, Math.min(1.0F, remaining * 1.6F)) * twinkle;
    }

    /** Starlight glows by itself, whatever the light around it. */
    @Override
    public int m_6355_(float partialTick) {
        return FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double posX, double posY,
                                       double posZ, double velocityX, double velocityY, double velocityZ) {
            return new StarlightParticle(level, posX, posY, posZ, velocityX, velocityY, velocityZ, this.sprites);
        }
    }
}
