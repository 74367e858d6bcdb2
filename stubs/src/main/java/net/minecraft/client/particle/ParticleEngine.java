// Stand-in for Minecraft 1.20.1's ParticleEngine (host), not the real class: only the members this mod uses.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** The client's particles: made by the registered providers, ticked, and handed a dropping buffer to draw into. */
public class ParticleEngine {
    private static final SpriteSet SPRITES = random -> new TextureAtlasSprite();

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    @Nullable private ClientLevel level;

    /** Host: a provider registered with Forge's RegisterParticleProvidersEvent, given a (textureless) sprite set. */
    public void registerSpriteSet(ParticleType<?> type, SpriteParticleRegistration<?> registration) {
        providers.put(type, registration.m_107419_(SPRITES));
    }

    /** setLevel */
    public void m_107342_(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** createParticle: a particle of a type with a provider (vanilla types have none here: nothing is made) */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Only options that are themselves a ParticleType find a provider; the real engine looks
        // up getType().
        ParticleProvider provider = options instanceof ParticleType<?> type ? providers.get(type) : null;
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // This list has no cap; the real engine keeps at most 16384 particles per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** tick */
    public void m_107388_() {
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    /** Host: draws every particle into the buffer (real: render, per render type). */
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        for (Particle particle : particles) particle.m_5744_(buffer, camera, partialTick);
    }

    /** Host: the live particles. */
    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
