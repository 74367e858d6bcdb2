// Stand-in for Minecraft 1.20.1's RenderShape (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

public enum RenderShape {
    /**
     * Lacks the game's ENTITYBLOCK_ANIMATED value.
     */
    INVISIBLE, MODEL
}
