// Stand-in for Minecraft 1.20.1's ChunkAccess (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** Chunks hold nothing in the stand-in: the level keeps its blocks itself. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
    }
}
