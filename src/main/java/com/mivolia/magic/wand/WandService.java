package com.mivolia.magic.wand;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Wand/book giving and recall — the server-side authority. A given item goes into the
 * first empty inventory slot.
 *
 * When a bound item is missing, a reachable copy is fetched first (see {@link BoundItems});
 * only if none can be found is a fresh one given.
 */
public final class WandService {

    private WandService() {
    }

    /**
     * Null when the capability is absent; callers in this class check for that before use.
     */
    public static MoonlightPlayerData getData(Player player) {
        return player.getCapability(MoonlightCapabilities.playerData()).orElse(null);
    }

    /**
     * Checks the inventory only; a wand in the ender chest, on the ground or in a container
     * doesn't count here.
     */
    public static boolean hasWand(Player player) {
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.MOONLIGHT_WAND.get())) {
                return true;
            }
        }
        return false;
    }

    public static boolean giveWand(Player player) {
        return giveItem(player, ModItems.MOONLIGHT_WAND.get());
    }

    /** Puts a new stack of the item into the first empty slot; false means the inventory is full. */
    public static boolean giveItem(Player player, Item item) {
        var inv = player.m_150109_();
        // Only empty slots are used; an existing stack of the item is never topped up.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41619_()) {
                inv.m_6836_(i, new ItemStack(item));
                return true;
            }
        }
        return false;
    }

    /** Whether the stack is a bound item (wand or guide book). */
    public static boolean isBound(ItemStack stack) {
        return stack.m_150930_(ModItems.MOONLIGHT_WAND.get()) || stack.m_150930_(ModItems.MOONLIGHT_GUIDE_BOOK.get());
    }

    /** Whether the guide book is in the player's inventory. */
    public static boolean hasGuideBook(Player player) {
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.MOONLIGHT_GUIDE_BOOK.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears all stacks of the item from the player's inventory; true if any were removed.
     */
    public static boolean removeAllOf(Player player, Item item) {
        boolean cleared = false;
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(item)) {
                inv.m_6836_(i, ItemStack.f_41583_);
                cleared = true;
            }
        }
        return cleared;
    }

    /**
     * Clears all wands from the player's inventory; true if any were removed.
     */
    public static boolean removeAllWands(Player player) {
        boolean removed = false;
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.MOONLIGHT_WAND.get())) {
                inv.m_6836_(i, ItemStack.f_41583_);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Summons the wand: fetches a reachable copy back into the inventory, or gives a new one
     * if none is found. If nothing fits, the player is told there is no room.
     */
    public static void requestSummon(ServerPlayer player) {
        MoonlightPlayerData data = getData(player);
        if (data == null) return;
        // Only awakened players can summon.
        if (!data.isAwakened()) return;
        var result = BoundItems.recallOrGive(player, ModItems.MOONLIGHT_WAND.get());
        if (result == BoundItems.Result.NO_ROOM) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.wand.no_room"), true);
            return;
        }
        // Any result other than NO_ROOM reaches here, so the flag, log line and advancement follow
        // every successful summon, recalled or fresh.
        if (result == BoundItems.Result.GAVE || result == BoundItems.Result.RECALLED) {
            data.setWandSummoned(true);
            MoonlightMagicMod.LOGGER.info("{} 召唤了魔法棒", player.m_36316_().getName());
            AdvancementService.grant(player, "wand_summoned");
        }
        // NO_ROOM 时不翻 summoned flag（仍视为未召唤，下次按键再试）。
    }

    /**
     * Retract: if the main hand holds a bound item, all stacks of that item are cleared from
     * the inventory via {@link #removeAllOf}, and the matching flag (wand summoned / book
     * bound) is turned off.
     */
    public static void requestRetract(ServerPlayer player) {
        MoonlightPlayerData data = getData(player);
        if (data == null) return;
        // Taken before removal so the log reports whether a wand was present beforehand.
        boolean hadWand = hasWand(player);
        // Captured before removal: once the stacks are cleared the main hand is empty, and the
        // flag checks below need the original item.
        var held = player.m_21205_().m_41720_();
        // Clears only the player's inventory; copies in the ender chest, on the ground or in
        // containers remain.
        if (isBound(player.m_21205_())) removeAllOf(player, held);
        if (held == ModItems.MOONLIGHT_WAND.get()) { data.setWandSummoned(false); }
        if (held == ModItems.MOONLIGHT_GUIDE_BOOK.get()) { data.setBookBound(false); }
        MoonlightMagicMod.LOGGER.info("{} 收回了魔法棒（身上本来有：{}）",
                player.m_36316_().getName(), hadWand);
    }

    /**
     * Guide-book state check: if the book is bound but no copy is reachable anywhere, gives
     * a new one — unless the summoned book entity is still alive.
     */
    public static void ensureBookConsistency(ServerPlayer player, MoonlightPlayerData data) {
        if (!data.isBookBound()) return;
        // The inventory check comes first because hasAnywhere also scans the whole block volume
        // around the player.
        if (hasGuideBook(player)) return;
        if (BoundItems.hasAnywhere(player, ModItems.MOONLIGHT_GUIDE_BOOK.get())) return;
        UUID stale = data.summonedBook();
        if (stale != null) {
            // Looked up only in the player's current level; an entity anywhere else is treated as
            // gone and its id cleared.
            Entity old = player.m_284548_().m_8791_(stale);
            if (old != null && old.m_6084_()) return; // summoned book still alive, don't add
            data.setSummonedBook(null);               // gone, clear the stale id
        }
        // With a full inventory nothing is given here; the next check tries again.
        giveItem(player, ModItems.MOONLIGHT_GUIDE_BOOK.get());
    }

    /** Wand state check: awakened with the wand summoned but no copy reachable → give a new one. */
    public static void ensureConsistency(ServerPlayer player, MoonlightPlayerData data) {
        // Nothing is given unless both flags are set, so a retracted wand stays retracted.
        if (!data.isAwakened() || !data.isWandSummoned()) return;
        if (hasWand(player)) return;
        if (BoundItems.hasAnywhere(player, ModItems.MOONLIGHT_WAND.get())) return;
        giveWand(player);
    }
}
