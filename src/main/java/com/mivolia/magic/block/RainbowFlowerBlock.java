/*
 * Bush that m_6266_ lets sit only on four particular Blocks constants, with a fixed outline. A
 * right-click on the server sends the clicking player a translated chat line, plays a sound and
 * bursts 16 particles above the block. The client just reports SUCCESS. Separately, m_214162_
 * sometimes emits one slowly rising particle near the flower.
 */
package com.mivolia.magic.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 彩虹花。右键时在聊天栏给该玩家一句话，并伴随音效和粒子；
 * 平时偶尔飘出粒子。
 */
public class RainbowFlowerBlock extends BushBlock {

    /**
     * Spans 3 to 13 on both horizontal axes and 0 to 12 vertically, so it is centred like the
     * block and shorter than it.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 12.0D, 13.0D);

    public RainbowFlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Any block state other than these four Blocks constants returns false.
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50472_) || state.m_60713_(Blocks.f_50333_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS without acting, so the message, sound and particles come from
        // the server alone and are not doubled.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            // Only the clicking player receives the line, looked up by its translation key.
            serverPlayer.m_5661_(Component.m_237115_("moonlight_magic.block.rainbow_flower.touch"), false);
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.8F, 1.4F);
            if (level instanceof ServerLevel serverLevel) {
                // Sixteen particles spread 0.35 on each axis around a point 0.8 above the base at
                // speed 0.02, sent to clients by the server level.
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        pos.m_123341_() + 0.5D, pos.m_123342_() + 0.8D, pos.m_123343_() + 0.5D,
                        16, 0.35D, 0.35D, 0.35D, 0.02D);
            }
        }
        // CONSUME is returned even when the player is not a ServerPlayer and nothing was shown.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Continues only when random.m_188503_(6) yields 0; any other result ends the call with no
        // particle.
        if (random.m_188503_(6) != 0) return;
        // Example: a draw of 0.9 puts x at 0.5 + 0.4 × 0.6 = 0.74 into the block. y starts 0.6 up
        // plus draw × 0.5, and the particle drifts upward at 0.01.
        level.m_7106_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.6D,
                pos.m_123342_() + 0.6D + random.m_188500_() * 0.5D,
                pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.6D,
                0.0D, 0.01D, 0.0D);
    }
}
