// Stand-in for Minecraft 1.20.1's ParticleRenderType (host), not the real class: only the members this mod uses.
package net.minecraft.client.particle;

/** How particles are batched for drawing; the stand-in draws none, so the types are plain names. */
public interface ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
