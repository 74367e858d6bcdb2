/*
 * Registers the moonlight pack menu type in a deferred register under the moonlight_magic
 * namespace. Its factory reads one boolean from the opening buffer and passes it with the
 * inventory to MoonlightPackItem.handItem to find the pack stack. So whatever opens this menu must
 * write exactly that boolean.
 */
package com.mivolia.magic.menu;

import com.mivolia.magic.item.MoonlightPackItem;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModMenus {
    public static final net.minecraftforge.registries.DeferredRegister<MenuType<?>> MENUS =
            net.minecraftforge.registries.DeferredRegister.create(ForgeRegistries.MENU_TYPES, "moonlight_magic");
    /**
     * The factory builds the menu from the buffer's contents alone, so it must read in the order
     * the opener wrote.
     */
    public static final net.minecraftforge.registries.RegistryObject<MenuType<MoonlightPackMenu>> MOONLIGHT_PACK =
            MENUS.register("moonlight_pack", () -> IForgeMenuType.create((id, inv, buf) ->
                    new MoonlightPackMenu(id, inv, MoonlightPackItem.handItem(inv, buf.readBoolean()))));
    private ModMenus() {}
}
