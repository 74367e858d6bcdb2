/*
 * Bush with a 12-wide, 13-high outline that m_6266_ allows only on five listed Blocks constants.
 * When an entity is reported inside it on the server, a LivingEntity's remaining
 * MobEffects.f_19614_ duration (0 if it has none) goes to CastleGardenRules.poisonDuration. A new
 * instance with that duration and CastleGardenRules.POISON_AMPLIFIER is then applied. Other
 * entities are ignored.
 */
package com.mivolia.magic.block;

import com.mivolia.magic.common.castle.CastleGardenRules;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 蝎子草。活体碰到就中毒，时长由 {@link CastleGardenRules#poisonDuration}
 * 按身上已有的中毒时长算出，每次接触都会刷新。
 */
public class ScorpionGrassBlock extends BushBlock {

    private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 13.0D, 14.0D);

    public ScorpionGrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Exactly five Blocks constants pass; every other state returns false.
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_50599_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.f_46443_) return; // 效果只在服务端施加
        if (entity instanceof LivingEntity living) {
            // Null when the entity lacks the effect; it is mapped to 0 before the duration is
            // computed.
            MobEffectInstance current = living.m_21124_(MobEffects.f_19614_);
            final int duration = CastleGardenRules.poisonDuration(current == null ? 0 : current.m_19557_());
            // This runs on every call, so the length is recomputed from whatever time remains, and
            // the result depends entirely on poisonDuration.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, duration, CastleGardenRules.POISON_AMPLIFIER, false, true));
        }
    }
}
