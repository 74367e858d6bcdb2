// Stand-in for Minecraft 1.20.1's Enchantment (host), not the real class: only the members this mod uses.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public abstract class Enchantment {
    /** The id it was registered with in {@link Enchantments} (no enchantment registry on this host). */
    ResourceLocation id;

    protected Enchantment() {
    }
}
