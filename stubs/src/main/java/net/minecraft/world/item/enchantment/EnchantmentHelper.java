// Stand-in for Minecraft 1.20.1's EnchantmentHelper (host), not the real class: only the members this mod uses.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class EnchantmentHelper {
    /** storeEnchantment */
    public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        // An int here; Minecraft stores a short.
        tag.m_128405_("lvl", level);
        return tag;
    }

    /** getEnchantmentId */
    @Nullable
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return enchantment.id;
    }

}
