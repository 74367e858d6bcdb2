// Stand-in for Minecraft 1.20.1's BlockTags (host), not the real class: only the members this mod uses.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** LOGS */ public static final TagKey<Block> f_13106_ = create("logs");

    private BlockTags() {}
    /** create */ public static TagKey<Block> create(String name) { return TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation("block")), new ResourceLocation(name)); }
}
