/*
 * Jar with a single boolean BROKEN state. The first break on the server writes the same position
 * back with BROKEN set to true and plays a sound. From then on, m_5880_ returns 0 for that state,
 * so the shards resist further digging. m_49635_ returns an empty list for every state, whichever
 * way the block is destroyed.
 */
package com.mivolia.magic.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jetbrains.annotations.Nullable;

/** 莹月罐：被玩家打破后以碎罐的样子留在原处，不掉落任何东西 */
public class MoonJarBlock extends Block {

    /**
     * BROKEN lives in the block state, so the broken appearance is saved with the world and needs
     * no block entity.
     */
    public static final BooleanProperty BROKEN = BooleanProperty.m_61465_("broken");

    public MoonJarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state starts intact. Setting BROKEN here works only because m_7926_ adds the
        // property to the state definition.
        m_49959_(f_49792_.m_61090_().m_61124_(BROKEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BROKEN);
    }

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state,
                       @Nullable BlockEntity blockEntity, ItemStack tool) {
        // 完好的罐子被打破后，以破碎状态放回原处
        if (!level.f_46443_ && !state.m_61143_(BROKEN)) {
            // This writes the broken state back into the position being destroyed, which leaves
            // the shards in place of the jar.
            level.m_7731_(pos, state.m_61124_(BROKEN, true), 3);
            level.m_5594_(null, pos, SoundEvents.f_271175_, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // 破碎后挖掘进度为 0：碎罐挖不掉
        return state.m_61143_(BROKEN) ? 0.0F : super.m_5880_(state, player, level, pos);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return List.of(); // 任何破坏方式都不掉东西
    }
}
