/*
 * Static helpers to check whether vanilla crops are ripe, harvest them and replant them. isRipe
 * and isRipeAt decide readiness. harvest posts a Forge break event and collects loot through
 * MoonFarmlandHarvest, so the moon farmland pass count applies, then resets or removes the block.
 * seedFor and replanted say what to put back afterwards. Sugar cane is judged by position rather
 * than by state, because both its ripeness and its harvest depend on the cane blocks above and
 * below.
 */
package com.mivolia.magic.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.MelonBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * 作物判熟、收割与补种
 */
public final class HarvestCrops {

    private HarvestCrops() {
        throw new AssertionError("No instances.");
    }

    /**
     * Nether wart and sweet berries count as ripe from age 3, cocoa from age 2, and pumpkin and
     * melon blocks always. Anything else, sugar cane included, returns false.
     */
    public static boolean isRipe(BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof CropBlock crop) {
            return crop.m_52307_(state);
        }
        if (block instanceof NetherWartBlock) {
            return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
        }
        if (block instanceof SweetBerryBushBlock) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 3;
        }
        if (block instanceof CocoaBlock) {
            return state.m_61143_(CocoaBlock.f_51736_) >= 2;
        }
        if (block instanceof PumpkinBlock || block instanceof MelonBlock) {
            return true;
        }
        return false;   // 甘蔗的熟度见 isRipeAt
    }

    /**
     * 甘蔗上方还有一截才算熟；其余方块照 isRipe 判断
     */
    public static boolean isRipeAt(BlockGetter level, BlockPos pos, BlockState state) {
        // Example: in a two-high cane the bottom block is ripe and the top block is not.
        if (state.m_60734_() instanceof SugarCaneBlock) {
            return level.m_8055_(pos.m_7494_()).m_60734_() instanceof SugarCaneBlock;
        }
        return isRipe(state);
    }

    /**
     * 收这一格并返回掉落；破坏事件被取消时什么都不做
     * 浆果丛和可可退回早期阶段；甘蔗清掉整簇只留最底下一截；其余作物直接移除
     */
    public static List<ItemStack> harvest(ServerLevel level, BlockPos pos, BlockState state, Player owner) {
        // A cancelled event means no drops and no block change, and an immutable empty list is
        // returned.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, owner))) {
            return List.of();
        }
        // owner may be null; an empty stack then stands as the tool.
        ItemStack tool = owner == null ? ItemStack.f_41583_ : owner.m_21205_();

        Block block = state.m_60734_();
        if (block instanceof SweetBerryBushBlock) {
            // 浆果丛不移除，退回 age 1
            List<ItemStack> loot = MoonFarmlandHarvest.drops(
                    level, pos, state, owner, tool,
                    MoonFarmlandHarvest.passesFor(level, pos, state));
            level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, 1), 3);
            return loot;
        }
        if (block instanceof CocoaBlock) {
            // 可可不移除，退回 age 0
            List<ItemStack> loot = MoonFarmlandHarvest.drops(
                    level, pos, state, owner, tool,
                    MoonFarmlandHarvest.passesFor(level, pos, state));
            level.m_7731_(pos, state.m_61124_(CocoaBlock.f_51736_, 0), 3);
            return loot;
        }
        // harvest itself never checks ripeness, so an unripe block reaching the removal path below
        // is still broken and rolled with passesFor's unripe count.
        if (block instanceof SugarCaneBlock) {
            return harvestSugarCane(level, pos, state, owner, tool);
        }

        List<ItemStack> loot = MoonFarmlandHarvest.drops(
                level, pos, state, owner, tool,
                MoonFarmlandHarvest.passesFor(level, pos, state));
        level.m_7471_(pos, false);
        return loot;
    }

    private static List<ItemStack> harvestSugarCane(ServerLevel level, BlockPos pos, BlockState state,
                                                    Player owner, ItemStack tool) {
        // 收顶不收根：从点中的一截往下找到簇底，再把簇底以上全部清掉
        BlockPos root = pos;
        // Walk down to the lowest cane in the column. Example: if cane fills y 64 to 67 and y 66
        // was clicked, root ends at 64.
        while (level.m_8055_(root.m_7495_()).m_60734_() instanceof SugarCaneBlock) {
            root = root.m_7495_();
        }
        List<ItemStack> loot = new ArrayList<>();
        // The single-cane case applies only when the clicked block is the root, so clicking the
        // top of a two-high cane still harvests it.
        if (root.equals(pos) && !(level.m_8055_(pos.m_7494_()).m_60734_() instanceof SugarCaneBlock)) {
            return loot;   // 单截不成簇，不收
        }
        // The walk starts one above root and goes up, so the root block always stays. In the 64 to
        // 67 example, 65, 66 and 67 are broken, and the loop ends at the first block above that is
        // not cane.
        for (BlockPos cursor = root.m_7494_();
             level.m_8055_(cursor).m_60734_() instanceof SugarCaneBlock;
             cursor = cursor.m_7494_()) {
            BlockState cane = level.m_8055_(cursor);
            // 每一截都单独发破坏事件，被取消就停手
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, cursor, cane, owner))) {
                // Loot from the lower segments already broken is returned, and the segments above
                // are left standing.
                return loot;
            }
            loot.addAll(MoonFarmlandHarvest.drops(level, cursor, cane, owner, tool,
                    MoonFarmlandHarvest.passesFor(level, cursor, cane)));
            level.m_7471_(cursor, false);
        }
        return loot;
    }

    /**
     * 补种用的物品：作物给自己的种子，下界疣给下界疣，其余为空
     */
    public static ItemStack seedFor(BlockGetter level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof CropBlock crop) {
            // A crop gives whatever item the block itself reports for this position and state.
            return crop.m_7397_(level, pos, state);
        }
        if (block instanceof NetherWartBlock) {
            return new ItemStack(Items.f_42588_);
        }
        return ItemStack.f_41583_;
    }

    /**
     * 收后补种的状态：作物回到 age 0，下界疣回到默认状态；null 表示不补种
     */
    public static BlockState replanted(BlockState harvested) {
        // Sweet berries, cocoa and sugar cane get null here, since harvest leaves them or their
        // root in place.
        Block block = harvested.m_60734_();
        if (block instanceof CropBlock crop) {
            return crop.m_52289_(0);
        }
        if (block instanceof NetherWartBlock) {
            return Blocks.f_50200_.m_49966_();
        }
        return null;
    }
}
