/*
 * Converts between a block state's block and its namespaced registry id string through the
 * built-in block registry. byId parses the text with the ResourceLocation constructor before the
 * lookup.
 */
package com.mivolia.magic.spell;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 方块和它的注册 id 之间的互相转换。
 */
public final class BlockIds {

    private BlockIds() {
        throw new AssertionError("No instances.");
    }

    /** 方块状态所属方块的注册 id。 */
    public static String idOf(BlockState state) {
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
    }

    /** 按注册 id 取方块。 */
    public static Block byId(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }
}
