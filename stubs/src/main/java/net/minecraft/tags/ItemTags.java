// Stand-in for Minecraft 1.20.1's ItemTags (host), not the real class: only the members this mod uses.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /** CANDLES */ public static final TagKey<Item> f_144319_ = create("candles");

    private ItemTags() {}
    /** create */ public static TagKey<Item> create(String name) { return TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation("item")), new ResourceLocation(name)); }
}
