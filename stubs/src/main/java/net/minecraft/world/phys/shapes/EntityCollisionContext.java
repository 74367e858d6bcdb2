// Stand-in for Minecraft 1.20.1's EntityCollisionContext (host), not the real class: only the members this mod uses.
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext();

    protected EntityCollisionContext() {
    }
}
