// Stand-in for Minecraft 1.20.1's BaseFireBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Fire and soul fire: set an entity inside them on fire for 8 s (no in-fire damage, spread or burning out here). */
public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity.m_5825_()) return;
        entity.m_7311_(entity.m_20094_() + 1);
        if (entity.m_20094_() == 0) entity.m_20254_(8);
    }
}
