package com.mivolia.magic.spell.effect;

import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;

import org.joml.Vector3f;

/** Shared particle payloads. No assets — vanilla dust. */
public final class EffectParticles {

    /** Soft-blue dust for spell rays. */
    public static final Supplier<DustParticleOptions> RAY_DUST =
            () -> new DustParticleOptions(new Vector3f(0.78F, 0.86F, 1.0F), 0.7F);

    /**
     * Throwing keeps the holder class from being instantiated, even through reflection.
     */
    private EffectParticles() {
        throw new AssertionError("No instances.");
    }
}
