// Stand-in for Minecraft 1.20.1's Enchantments (host), not the real class: only the members this mod uses.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    static final Map<ResourceLocation, Enchantment> BY_ID = new LinkedHashMap<>();

    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = register("silk_touch", new Enchantment() {});

    private static Enchantment register(String name, Enchantment enchantment) {
        enchantment.id = new ResourceLocation("minecraft", name);
        BY_ID.put(enchantment.id, enchantment);
        return enchantment;
    }
}
