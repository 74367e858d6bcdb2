package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.ShedRules;
import com.mivolia.magic.spell.BlockIds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.InfestedBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * State → block / item translations used by the shed effects.
 */
final class ShedBlocks {

    private ShedBlocks() { throw new AssertionError("No instances."); }

    /** Is this block one of the shed rules' moss targets. */
    static boolean isMossy(BlockState state) {
        // Decided purely by block id, so any block whose id is listed in ShedRules counts.
        return ShedRules.isMossy(BlockIds.idOf(state));
    }

    /** The non-mossy counterpart of this block, or null if there is none. */
    static Block unmossed(BlockState state) {
        String plain = ShedRules.unmossedId(BlockIds.idOf(state));
        // Returns null when ShedRules has no plain id for this block.
        return plain == null ? null : BlockIds.byId(plain);
    }

    /** The Item form of the moss block. */
    static Item mossDrop() {
        // Looked up by registry id instead of a direct item reference.
        return BuiltInRegistries.f_257033_.m_7745_(
                new ResourceLocation("minecraft:moss_block"));
    }

    /* ---- Infested blocks ---------------------------------------- */

    /** Does this state hide a silverfish? */
    static boolean isInfested(BlockState state) {
        return state.m_60734_() instanceof InfestedBlock;
    }

    /**
     * The host state of an infested block, or null if the state is not infested.
     */
    static BlockState deinfested(
            BlockState state) {
        // Only InfestedBlock states map to a host. Callers must handle null for anything else.
        if (state.m_60734_() instanceof InfestedBlock infested) {
            return infested.m_153432_(state);
        }
        return null;
    }
}
