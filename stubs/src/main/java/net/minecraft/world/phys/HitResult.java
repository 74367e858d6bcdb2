// Stand-in for Minecraft 1.20.1's HitResult (host), not the real class: only the members this mod uses.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** location */ protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) { this.f_82445_ = location; }

    /** getType */ public abstract Type m_6662_();
    /** getLocation */ public Vec3 m_82450_() { return f_82445_; }

    public enum Type { MISS, BLOCK, ENTITY }
}
