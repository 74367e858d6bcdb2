// Stand-in for Minecraft 1.20.1's CocoaBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.ForgeHooks;

public class CocoaBlock extends HorizontalDirectionalBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_51736_ = IntegerProperty.m_61631_("age", 0, 2);

    public CocoaBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_51736_, 0));
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return state.m_61143_(f_51736_) < 2;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(f_51736_);
        if (age < 2 && ForgeHooks.onCropsGrowPre(level, pos, state, level.f_46441_.m_188503_(5) == 0)) {
            level.m_7731_(pos, state.m_61124_(f_51736_, age + 1), 2);
            ForgeHooks.onCropsGrowPost(level, pos, state);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only age is registered here; vanilla's cocoa also registers facing, so states in this
        // stub carry no direction.
        builder.m_61104_(f_51736_);
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return state.m_61143_(f_51736_) < 2;
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state.m_61124_(f_51736_, state.m_61143_(f_51736_) + 1), 2);
    }
}
