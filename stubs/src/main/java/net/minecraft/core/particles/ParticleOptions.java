// Stand-in for Minecraft 1.20.1's ParticleOptions (host), not the real class: only the members this mod uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
