// Stand-in for Minecraft 1.20.1's LevelReader (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends CollisionGetter {
    /** getChunk */
    ChunkAccess m_6325_(int chunkX, int chunkZ);

    /** getHeight: the y above the top block of the column that the heightmap counts */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** isClientSide */
    boolean m_5776_();

    /** getHeightmapPos */
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** hasChunkAt: every chunk of the stand-in's world is there */
    default boolean m_46805_(BlockPos pos) {
        return true;
    }

    /** Forge: isAreaLoaded */
    default boolean isAreaLoaded(BlockPos center, int range) {
        // Always true here; Forge checks that the chunks within range are loaded.
        return true;
    }
}
