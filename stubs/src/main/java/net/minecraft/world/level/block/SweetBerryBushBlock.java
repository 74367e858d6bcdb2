// Stand-in for Minecraft 1.20.1's SweetBerryBushBlock (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;

public class SweetBerryBushBlock extends BushBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_57244_ = IntegerProperty.m_61631_("age", 0, 3);

    public SweetBerryBushBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_57244_, 0));
    }

    private static Item berries() {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("sweet_berries"));
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(berries());
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return state.m_61143_(f_57244_) < 3;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(f_57244_);
        // Growth here ignores light. The game also needs a raw light level of at least 9 above the
        // bush before it tries to grow.
        if (age < 3 && ForgeHooks.onCropsGrowPre(level, pos, state, random.m_188503_(5) == 0)) {
            level.m_7731_(pos, state.m_61124_(f_57244_, age + 1), 2);
            ForgeHooks.onCropsGrowPost(level, pos, state);
        }
    }

    /** use: picks the berries of a grown bush */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The game returns PASS when the player holds bone meal on a bush below age 3, so the bone
        // meal applies. Here the berries are picked instead.
        int age = state.m_61143_(f_57244_);
        if (age > 1) {
            Block.m_49840_(level, pos, new ItemStack(berries(), 1 + level.f_46441_.m_188503_(2) + (age == 3 ? 1 : 0)));
            level.m_7731_(pos, state.m_61124_(f_57244_, 1), 2);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    /** getDrops: the berries of a grown bush (no loot tables here) */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        int age = state.m_61143_(f_57244_);
        if (age < 2) return List.of();
        // Fortune adds nothing here, unlike the game's loot table for the bush.
        ItemStack stack = new ItemStack(berries(), 1 + params.m_287258_().f_46441_.m_188503_(2) + (age == 3 ? 1 : 0));
        return stack.m_41619_() ? List.of() : List.of(stack);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57244_);
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return state.m_61143_(f_57244_) < 3;
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state.m_61124_(f_57244_, Math.min(3, state.m_61143_(f_57244_) + 1)), 2);
    }
}
