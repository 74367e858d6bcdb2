/*
 * Crop whose random tick and bonemeal check each sample moonlight at the block centre through
 * moonlightAt and pass it to MoonFlaxRules for the decision. A random tick that passes advances
 * the stage by exactly one, inside the Forge crop-grow hooks. The bonemeal path also adds one, but
 * caps the result at m_7419_(). Neither path acts once m_52307_ reports the state as finished.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.growth.MoonFlaxRules;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.effect.CollectEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

/**
 * 月亮亚麻作物。随机刻生长与骨粉是否可用都取决于所在位置的月光，
 * 具体判定在 {@link MoonFlaxRules}。
 */
public class MoonFlaxCropBlock extends CropBlock {

    public MoonFlaxCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike m_6404_() {
        return ModItems.MOON_FLAX_SEEDS.get();
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Ticks are skipped unless the area within one block of pos is loaded, so reading the
        // neighbourhood cannot touch unloaded chunks.
        if (!level.isAreaLoaded(pos, 1)) return;
        if (m_52307_(state)) return;

        // MoonFlaxRules.grows receives the moonlight and one random float; when it refuses, the
        // tick ends before any Forge hook fires.
        if (!MoonFlaxRules.grows(moonlightAt(level, pos), random.m_188501_())) return;

        // The stage changes only if the Forge pre-grow hook allows it; the post hook is then
        // handed the old state.
        if (ForgeHooks.onCropsGrowPre(level, pos, state, true)) {
            level.m_7731_(pos, m_52289_(m_52305_(state) + 1), 2);
            ForgeHooks.onCropsGrowPost(level, pos, state);
        }
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return !m_52307_(state) && MoonFlaxRules.canBonemeal(moonlightAt(level, pos));
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Always true, so any bonemeal that m_7370_ has already accepted also succeeds.
        return true;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // The cap keeps the stage in range: if m_7419_() were 7 and the current value 7, next
        // stays 7 rather than becoming 8.
        final int next = Math.min(m_7419_(), m_52305_(state) + 1);
        level.m_7731_(pos, m_52289_(next), 2);
    }

    /**
     * A LevelReader that is not a full Level yields 0, and MoonFlaxRules then judges that 0 like
     * any other reading.
     */
    private static float moonlightAt(LevelReader level, BlockPos pos) {
        if (level instanceof Level real) {
            return CollectEffect.moonlightAt(real, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
        }
        return 0.0F;
    }
}
