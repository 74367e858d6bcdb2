// Stand-in for Forge 47.4.0's IForgeBlock (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.extensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

/** Forge's additions to Block (Block implements it). */
public interface IForgeBlock {
    /** Whether the plant may grow on this block: crops grow on farmland, as in Forge's default. */
    default boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
        // Only crops on farmland pass; Forge also handles other plant types.
        return plantable.getPlantType(level, pos.m_121945_(facing)) == PlantType.CROP && this instanceof FarmBlock;
    }

    /** Wet farmland is fertile. */
    default boolean isFertile(BlockState state, BlockGetter level, BlockPos pos) {
        return this instanceof FarmBlock && state.m_61143_(FarmBlock.f_53243_) > 0;
    }
}
