// Stand-in for Minecraft 1.20.1's Items (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** NETHERITE_PICKAXE */
    public static final Item f_42395_ = register("netherite_pickaxe", new Item(new Item.Properties().m_41503_(2031)));
    /** GUNPOWDER */
    public static final Item f_42403_ = register("gunpowder", new Item(new Item.Properties()));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    /** NETHER_WART */
    public static final Item f_42588_ = register("nether_wart", new ItemNameBlockItem(Blocks.f_50200_, new Item.Properties()));
    /** WHEAT_SEEDS */
    public static final Item f_42404_ = register("wheat_seeds", new ItemNameBlockItem(Blocks.f_50092_, new Item.Properties()));
    /** FIRE_CHARGE */
    public static final Item f_42689_ = register("fire_charge", new Item(new Item.Properties()));

    static {
        // Looked up by id, not by field: Shed's moss drop; bread, a food to give.
        register("moss_block", new Item(new Item.Properties()));
        register("bread", new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
    }

    private static Item register(String id, Item item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item);
    }
}
