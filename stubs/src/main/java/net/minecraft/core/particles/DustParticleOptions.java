// Stand-in for Minecraft 1.20.1's DustParticleOptions (host), not the real class: only the members this mod uses.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;
    /**
     * Scale kept unclamped; the real class clamps it to 0.01–4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }
}
