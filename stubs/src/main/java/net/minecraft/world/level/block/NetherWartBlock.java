// Stand-in for Minecraft 1.20.1's NetherWartBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.common.ForgeHooks;

public class NetherWartBlock extends BushBlock {
    /** AGE */
    public static final IntegerProperty f_54967_ = IntegerProperty.m_61631_("age", 0, 3);

    public NetherWartBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54967_, 0));
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return "minecraft:soul_sand".equals(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return state.m_61143_(f_54967_) < 3;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(f_54967_);
        if (age < 3 && ForgeHooks.onCropsGrowPre(level, pos, state, random.m_188503_(10) == 0)) {
            level.m_7731_(pos, state.m_61124_(f_54967_, age + 1), 2);
            ForgeHooks.onCropsGrowPost(level, pos, state);
        }
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(Items.f_42588_);
    }

    /** getDrops: one wart, two to four when ripe (no loot tables here) */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // Fortune adds nothing here. The game's loot table for ripe wart also adds extra warts for
        // each Fortune level.
        int count = state.m_61143_(f_54967_) >= 3 ? 2 + params.m_287258_().f_46441_.m_188503_(3) : 1;
        return List.of(new ItemStack(Items.f_42588_, count));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54967_);
    }
}
