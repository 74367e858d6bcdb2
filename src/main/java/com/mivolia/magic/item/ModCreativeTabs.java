/*
 * Registers one creative-mode tab under the moonlight_magic namespace through a deferred register.
 * Its title comes from a translation key, and its icon stack is built from the wand item. Its
 * contents are whatever ModItems.creativeItems() yields when the tab is filled, so anything that
 * method filters out never appears in the tab.
 */
package com.mivolia.magic.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "moonlight_magic");

    /** 月光魔法的创造模式物品栏页签。 */
    public static final RegistryObject<CreativeModeTab> MOONLIGHT = TABS.register("moonlight",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.moonlight_magic"))
                    .m_257737_(() -> new ItemStack((ItemLike) ModItems.MOONLIGHT_WAND.get()))
                    .m_257501_((params, output) ->
                            ModItems.creativeItems().forEach(entry -> output.m_246326_((ItemLike) entry.get())))
                    .m_257652_());

    private ModCreativeTabs() {
    }
}
