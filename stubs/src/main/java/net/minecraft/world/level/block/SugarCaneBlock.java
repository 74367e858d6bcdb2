// Stand-in for Minecraft 1.20.1's SugarCaneBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;

public class SugarCaneBlock extends Block implements IPlantable {
    /** AGE */
    public static final IntegerProperty f_57164_ = IntegerProperty.m_61631_("age", 0, 15);

    public SugarCaneBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_57164_, 0));
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.m_46859_(pos.m_7494_())) return;
        int height = 1;
        while (level.m_8055_(pos.m_6625_(height)).m_60713_(this)) height++;
        if (height >= 3) return;
        int age = state.m_61143_(f_57164_);
        if (ForgeHooks.onCropsGrowPre(level, pos, state, true)) {
            if (age == 15) {
                level.m_46597_(pos.m_7494_(), m_49966_());
                ForgeHooks.onCropsGrowPost(level, pos.m_7494_(), m_49966_());
                level.m_7731_(pos, state.m_61124_(f_57164_, 0), 4);
            } else {
                level.m_7731_(pos, state.m_61124_(f_57164_, age + 1), 4);
            }
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The game does not return air here. It schedules a tick that breaks unsupported cane with
        // its drops, so here the cane vanishes without dropping anything.
        return !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /** canSurvive: on more cane, or on dirt next to water */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(this)) return true;
        if (!Blocks.isDirt(below.m_60734_())) return false;
        // The game accepts only water or frosted ice beside the block below. Here any non-empty
        // fluid state counts.
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            if (!level.m_6425_(pos.m_7495_().m_121945_(d)).m_76178_()) return true;
        }
        return false;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57164_);
    }

    @Override
    public BlockState getPlant(BlockGetter level, BlockPos pos) {
        return m_49966_();
    }
}
