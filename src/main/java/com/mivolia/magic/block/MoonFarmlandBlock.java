/*
 * Farmland block whose own random tick first raises the f_53243_ property to MAX_MOISTURE and then
 * gives the plant above extra random ticks, with the count taken from MoonFarmlandRules. The
 * canSustainPlant and isFertile overrides let crop-type plants stand on it and count it as fertile
 * whenever that property is above zero.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.growth.MoonFarmlandRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

/**
 * 月光耕地：生长法术把普通耕地转化而成，自带微光（亮度 8）。
 *
 * <ul>
 *   <li>始终湿润，不会干涸；</li>
 *   <li>上面的作物长得更快：每次随机刻额外给作物 {@link MoonFarmlandRules#randomTickPasses()} − 1 次随机刻
 *       （作物自己的随机刻照常检查区块加载和 Forge 的生长事件）；</li>
 *   <li>成熟作物收获 ×3 由 {@link MoonFarmlandHarvest} 处理。</li>
 * </ul>
 */
public class MoonFarmlandBlock extends FarmBlock {

    /** 耕地的最大湿度。 */
    private static final int MAX_MOISTURE = 7;

    public MoonFarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The write happens only below the maximum, so a block that is already full is not
        // rewritten on every tick.
        if (state.m_61143_(f_53243_) < MAX_MOISTURE) {
            level.m_7731_(pos, state.m_61124_(f_53243_, MAX_MOISTURE), 2);
        }
        BlockPos above = pos.m_7494_();
        // Runs randomTickPasses() − 1 times: a value of 3 gives passes 1 and 2, so two extra
        // ticks, and a value of 1 or less gives none.
        for (int pass = 1; pass < MoonFarmlandRules.randomTickPasses(); pass++) {
            // The plant is read again on each pass, since the previous tick may have changed or
            // replaced it.
            BlockState plant = level.m_8055_(above);
            // The first pass that finds no BushBlock, or a state failing m_60823_, ends the loop,
            // so later passes are skipped too.
            if (!(plant.m_60734_() instanceof BushBlock) || !plant.m_60823_()) {
                break;
            }
            plant.m_222972_(level, above, random);
        }
    }

    /** Forge 默认只让作物种在原版耕地上。 */
    @Override
    public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing,
                                   IPlantable plantable) {
        // Crop-type plants are accepted here before the superclass check gets a chance to reject
        // this block.
        if (plantable.getPlantType(level, pos.m_121945_(facing)) == PlantType.CROP) {
            return true;
        }
        return super.canSustainPlant(state, level, pos, facing, plantable);
    }

    /** 湿润即肥沃：作物按湿润耕地的速度生长。 */
    @Override
    public boolean isFertile(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(f_53243_) > 0;
    }
}
