// Stand-in for Minecraft 1.20.1's BuiltInRegistries (host), not the real class: only the members this mod uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistry;

public final class BuiltInRegistries {
    /** BLOCK (unknown ids give air, as the vanilla DefaultedRegistry does) */
    public static final Registry<Block> f_256975_ = ForgeRegistry.hostDefaulted(key("block"), "minecraft:air");
    /** ITEM (unknown ids give air) */
    public static final Registry<Item> f_257033_ = ForgeRegistry.hostDefaulted(key("item"), "minecraft:air");

    private BuiltInRegistries() {}

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
