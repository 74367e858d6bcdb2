// Stand-in for Minecraft 1.20.1's CollisionContext (host), not the real class: only the members this mod uses.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() {
        return EntityCollisionContext.EMPTY;
    }
}
