// Stand-in for Minecraft 1.20.1's LevelWriter (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** removeBlock */
    boolean m_7471_(BlockPos pos, boolean isMoving);

    /** destroyBlock */
    boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity);

    /** addFreshEntity */
    default boolean m_7967_(Entity entity) {
        return false;
    }
}
