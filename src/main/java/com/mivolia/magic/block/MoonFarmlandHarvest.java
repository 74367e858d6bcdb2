/*
 * Decides how many times a block's loot is rolled at harvest. passesFor asks MoonFarmlandRules for
 * a count based on whether the block is ripe and stands on moon farmland. drops rolls the block's
 * normal drop list that many times. dropExtraPassesForPlayer spawns only the rolls beyond the one
 * the player's own break already gave. HarvestCrops pairs drops with passesFor for its own
 * harvesting.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.growth.MoonFarmlandRules;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.MelonBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 月光田上作物的收成：成熟且长在月光田上时，收成次数由 {@link MoonFarmlandRules} 决定
 */
public final class MoonFarmlandHarvest {

    private MoonFarmlandHarvest() {
        throw new AssertionError("No instances.");
    }

    public static boolean isOnMoonFarmland(BlockGetter level, BlockPos pos) {
        // Only the block directly below pos counts.
        return level.m_8055_(pos.m_7495_()).m_60734_() == ModBlocks.MOON_FARMLAND.get();
    }

    /**
     * 作物按自身的成熟判断；南瓜和西瓜果实本身一律算熟
     */
    public static boolean isRipe(BlockState state) {
        // Unlike HarvestCrops.isRipe, nether wart, berries and cocoa are never ripe here, so they
        // never get a ripe-on-farmland pass count.
        if (state.m_60734_() instanceof CropBlock crop) {
            return crop.m_52307_(state);
        }
        return state.m_60734_() instanceof PumpkinBlock
                || state.m_60734_() instanceof MelonBlock;
    }

    public static int passesFor(BlockGetter level, BlockPos pos, BlockState state) {
        return MoonFarmlandRules.harvestPassesFor(
                isRipe(state) && isOnMoonFarmland(level, pos));
    }

    public static List<ItemStack> drops(ServerLevel level, BlockPos pos, BlockState state,
                                        @Nullable Player player, ItemStack tool, int passes) {
        List<ItemStack> out = new ArrayList<>();
        // A negative pass count acts as zero. Each pass reads the block entity at pos again, so
        // this has to run before the block is removed, which is the order HarvestCrops uses.
        for (int i = 0; i < Math.max(0, passes); i++) {
            for (ItemStack stack : Block.m_49874_(state, level, pos,
                    level.m_7702_(pos), player, tool)) {
                // Empty stacks are dropped so callers only receive real items.
                if (!stack.m_41619_()) {
                    out.add(stack);
                }
            }
        }
        return out;
    }

    /**
     * 玩家手动收割时原版已经掉落一次，这里只补上额外的几趟掉落
     */
    public static void dropExtraPassesForPlayer(ServerLevel level, BlockPos pos,
                                                BlockState state, Player player) {
        int passes = passesFor(level, pos, state);
        // Example: a pass count of 3 spawns 2 extra rolls; 1 or less spawns nothing, because the
        // normal break already gave one.
        if (passes <= 1) {
            return;
        }
        // The main-hand item is the tool, so loot that depends on the tool matches the player's
        // own break.
        for (ItemStack stack : drops(level, pos, state, player, player.m_21205_(), passes - 1)) {
            Block.m_49840_(level, pos, stack);
        }
    }
}
