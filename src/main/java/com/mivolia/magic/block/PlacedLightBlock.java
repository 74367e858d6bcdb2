/*
 * Invisible block with a centred half-block outline that hands its lifetime to
 * PlacedLightBlockEntity. Each position gets its own entity. On the server, the ticker forwards
 * every tick to that entity's tick method, which decides when to remove the block. Clients get no
 * ticker, so expiry happens only server side and then reaches clients as a normal block removal.
 */
package com.mivolia.magic.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 被放置出来的“月亮”。隐形的方块，到期后由方块实体把自己移除。
 * 到期逻辑在 {@link PlacedLightBlockEntity}，本类只定外形（不渲染——隐形）。
 */
public class PlacedLightBlock extends Block implements EntityBlock {

    /** 居中的半格大小外形 */
    private static final VoxelShape SHAPE = Shapes.m_83048_(0.25D, 0.25D, 0.25D, 0.75D, 0.75D, 0.75D);

    public PlacedLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    // ---- 方块实体：只管“什么时候该不在了” ----

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PlacedLightBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client means nothing ticks there.
        if (level.m_5776_()) return null;
        return (lvl, pos, st, be) -> {
            // The instanceof check ignores any other entity type handed to the ticker, instead of
            // casting blindly.
            if (be instanceof PlacedLightBlockEntity light) {
                light.tick(lvl, pos);
            }
        };
    }
}
