/*
 * A block item for the shared trace-stone block that carries one Trace. When placed, it sets the
 * block's VARIANT property from that trace. Its description id is built from the trace id, so each
 * trace gets its own name.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.block.TraceStoneBlock;
import com.mivolia.magic.common.trace.Trace;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** 月之痕石的物品形态,放下时带上所属的痕迹种类。 */
public class TraceStoneItem extends BlockItem {

    private final Trace trace;

    public TraceStoneItem(Block block, Trace trace, Properties properties) {
        super(block, properties);
        this.trace = trace;
    }

    /** 放下时写上痕迹种类。 */
    @Override
    protected BlockState m_5965_(
            BlockPlaceContext context) {
        BlockState state = super.m_5965_(context);
        // A null state means placement was refused, and returning it keeps that refusal.
        if (state == null) {
            return null;
        }
        return state.m_61124_(TraceStoneBlock.VARIANT, trace.variant());
    }

    @Override
    public String m_5524_() {
        return "item.moonlight_magic.trace_stone_" + trace.id();
    }
}
