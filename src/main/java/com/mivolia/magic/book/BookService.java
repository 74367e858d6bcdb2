/*
 * Gives players the guide book and opens it through the Patchouli API, but only when a mod with
 * the id patchouli is loaded. Each public entry point checks isAvailable before it reaches the
 * nested PatchouliImpl, whose recallOrGive passes the book item to BoundItems.recallOrGive.
 */
package com.mivolia.magic.book;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.wand.BoundItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import vazkii.patchouli.api.PatchouliAPI;

public final class BookService {
    private static final String PATCHOULI = "patchouli";
    public static final ResourceLocation BOOK = new ResourceLocation("moonlight_magic", "moonlight_guide");

    private BookService() {
    }

    public static boolean isAvailable() {
        return ModList.get().isLoaded(PATCHOULI);
    }

    /**
     * Without Patchouli this only logs and returns. Otherwise the book is recalled or given, and
     * the book screen is opened whatever that step returned.
     */
    public static void giveOrOpen(ServerPlayer player) {
        if (!isAvailable()) {
            MoonlightMagicMod.LOGGER.info("没有安装 Patchouli，跳过百宝书");
            return;
        }
        PatchouliImpl.giveOrOpen(player);
    }

    public static void open(ServerPlayer player) {
        if (isAvailable()) {
            PatchouliImpl.open(player);
        }
    }

    /**
     * Returns false when Patchouli is absent. Otherwise it returns false only when BoundItems
     * reports NO_ROOM.
     */
    public static boolean give(ServerPlayer player) {
        return isAvailable() && PatchouliImpl.give(player);
    }

    /**
     * PatchouliAPI is named only in this nested class, which the JVM loads on first use, so its
     * classes are resolved only after isAvailable has passed.
     */
    private static final class PatchouliImpl {
        static void open(ServerPlayer player) {
            PatchouliAPI.get().openBookGUI(player, BOOK);
        }

        static void giveOrOpen(ServerPlayer player) {
            recallOrGive(player);
            open(player);
        }

        static boolean give(ServerPlayer player) {
            return recallOrGive(player) != BoundItems.Result.NO_ROOM;
        }

        private static BoundItems.Result recallOrGive(ServerPlayer player) {
            return BoundItems.recallOrGive(player, ModItems.MOONLIGHT_GUIDE_BOOK.get());
        }
    }

    private static final class ItemStacks {
        static void give(ServerPlayer player, ItemStack stack) {
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }
}
