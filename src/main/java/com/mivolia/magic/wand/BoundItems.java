package com.mivolia.magic.wand;

import com.mivolia.magic.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Recovery of bound items (wand and guide book). A lost copy is pulled back from the
 * inventory, ender chest, nearby ground items, item frames or nearby containers before a
 * fresh one is given; after a recall the remaining copies are removed.
 *
 * "Fetching" = search → pull one → remove the rest. "Discarding" = search → remove
 * everything.
 */
public final class BoundItems {

    /** How far a lost bound item can be dug up out of. */
    private static final int RECALL_RADIUS = 12;

    /** recallOrGive's outcome, so callers can report failure honestly. */
    public enum Result {
        /** A copy was found and is now in the inventory. */
        RECALLED,
        /** Nothing recovered — a fresh one was given. */
        GAVE,
        /** No copy could be brought into the inventory and no fresh one fit. */
        NO_ROOM
    }

    private BoundItems() {
        throw new AssertionError("No instances.");
    }

    /**
     * Make sure the item is in the inventory.
     * With a free slot → recall a copy (and remove the rest), otherwise give a new one.
     * Inventory full → NO_ROOM if a copy exists anywhere, otherwise try to give a new one.
     */
    public static Result recallOrGive(ServerPlayer player, Item item) {
        // A negative free-slot index means every slot is taken. recallOne below relies on at least
        // one slot being free.
        if (player.m_150109_().m_36062_() < 0) {
            // Full: nothing can be recalled into the inventory.
            return findAny(player, item, false) ? Result.NO_ROOM
                    : (WandService.giveItem(player, item) ? Result.GAVE : Result.NO_ROOM);
        }
        // recallOne also returns true for a copy already in the inventory, so the sweep still runs
        // and trims duplicates there.
        if (recallOne(player, item)) {
            sweepDuplicates(player, item);
            return Result.RECALLED;
        }
        return WandService.giveItem(player, item) ? Result.GAVE : Result.NO_ROOM;
    }

    /** Whether at least one copy is reachable (inventory/ender chest/ground/frame/container). */
    public static boolean hasAnywhere(ServerPlayer player, Item item) {
        return findAny(player, item, false);
    }

    /**
     * Finds one copy (ender chest / nearby ground items / item frames / containers in the
     * radius) and moves it into the inventory. If already in the inventory, leaves it alone.
     */
    private static boolean recallOne(ServerPlayer player, Item item) {
        Inventory inv = player.m_150109_();

        // The search order is inventory, ender chest, ground items, item frames, containers; only
        // the first match is taken.
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(item)) return true;
        PlayerEnderChestContainer ender = player.m_36327_();
        for (int i = 0; i < ender.m_6643_(); i++) {
            if (ender.m_8020_(i).m_150930_(item)) {
                // The slot is emptied before the add, and what goes into the inventory is a new
                // stack of the item, not the stored stack itself.
                ender.m_6836_(i, ItemStack.f_41583_);
                return player.m_150109_().m_36054_(new ItemStack(item));
            }
        }
        ServerLevel level = player.m_284548_();

        // The entity search box is the player's bounding box grown by 12 blocks on every side.
        for (ItemEntity drop : level.m_6443_(ItemEntity.class,
                player.m_20191_().m_82400_(RECALL_RADIUS),
                e -> e.m_32055_().m_150930_(item))) {
            drop.m_146870_();
            return player.m_150109_().m_36054_(new ItemStack(item));
        }
        for (ItemFrame frame : level.m_6443_(ItemFrame.class,
                player.m_20191_().m_82400_(RECALL_RADIUS),
                f -> f.m_31822_().m_150930_(item))) {
            frame.m_31805_(ItemStack.f_41583_);
            return player.m_150109_().m_36054_(new ItemStack(item));
        }
        return recallFromContainers(player, item, true);
    }

    /**
     * After pulling one in, clear the remaining copies in the inventory / ender chest /
     * ground items / item frames / containers, so only one exists.
     */
    private static void sweepDuplicates(ServerPlayer player, Item item) {
        Inventory inv = player.m_150109_();
        // Keeps the first matching inventory slot in slot order and clears every later inventory
        // copy.
        boolean keptOne = false;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(item)) {
                if (!keptOne) keptOne = true;
                else inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // Ender chest, ground, frame and container copies are all cleared, not trimmed to one,
        // because the kept copy is in the inventory. With no inventory copy, this deletes every
        // copy.
        PlayerEnderChestContainer ender = player.m_36327_();
        for (int i = 0; i < ender.m_6643_(); i++)
            if (ender.m_8020_(i).m_150930_(item)) ender.m_6836_(i, ItemStack.f_41583_);
        ServerLevel level = player.m_284548_();
        for (ItemEntity drop : level.m_6443_(ItemEntity.class,
                player.m_20191_().m_82400_(RECALL_RADIUS), e -> e.m_32055_().m_150930_(item)))
            drop.m_146870_();
        for (ItemFrame frame : level.m_6443_(ItemFrame.class,
                player.m_20191_().m_82400_(RECALL_RADIUS), f -> f.m_31822_().m_150930_(item)))
            frame.m_31805_(ItemStack.f_41583_);
        clearInContainers(player, item);
    }

    /** Searches only, doesn't recall: does a copy exist anywhere reachable? */
    private static boolean findAny(ServerPlayer player, Item item, boolean recall) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) return true;
        PlayerEnderChestContainer ender = player.m_36327_();
        for (int i = 0; i < ender.m_6643_(); i++) if (ender.m_8020_(i).m_150930_(item)) return true;
        ServerLevel level = player.m_284548_();
        if (!level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(RECALL_RADIUS),
                e -> e.m_32055_().m_150930_(item)).isEmpty()) return true;
        if (!level.m_6443_(ItemFrame.class, player.m_20191_().m_82400_(RECALL_RADIUS),
                f -> f.m_31822_().m_150930_(item)).isEmpty()) return true;
        return recallFromContainers(player, item, false);
    }

    /**
     * Search inventories of all nearby containers (Forge ItemHandler capability: chests /
     * barrels / third-party mod containers all count).
     */
    private static boolean recallFromContainers(ServerPlayer player, Item item, boolean doRecall) {
        for (IItemHandler handler : nearbyHandlers(player)) {
            for (int i = 0; i < handler.getSlots(); i++) {
                if (handler.getStackInSlot(i).m_150930_(item)) {
                    if (!doRecall) return true;
                    // Extraction commits here. If the single item can't be added to the inventory,
                    // it is inserted back into the same slot.
                    ItemStack one = handler.extractItem(i, 1, false);
                    if (!one.m_41619_() && player.m_150109_().m_36054_(one)) return true;
                    if (!one.m_41619_()) handler.insertItem(i, one, false); // inventory full: restore
                }
            }
        }
        return false;
    }

    /** Clear all copies in container inventories (after recall + sweep). */
    private static void clearInContainers(ServerPlayer player, Item item) {
        for (IItemHandler handler : nearbyHandlers(player)) {
            for (int i = 0; i < handler.getSlots(); i++) {
                // Removes one item per pass until the slot no longer holds the item. The break
                // ends the loop when the handler refuses extraction.
                while (handler.getStackInSlot(i).m_150930_(item)) {
                    if (handler.extractItem(i, 1, false).m_41619_()) break;
                }
            }
        }
    }

    private static List<IItemHandler> nearbyHandlers(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();
        List<IItemHandler> out = new ArrayList<>();
        // Scans a 25×25×25 cube (12 each way plus the centre), which is 15,625 positions per call.
        // A recall followed by a sweep scans it twice.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-RECALL_RADIUS, -RECALL_RADIUS, -RECALL_RADIUS),
                center.m_7918_(RECALL_RADIUS, RECALL_RADIUS, RECALL_RADIUS))) {
            BlockEntity be = level.m_7702_(pos);
            if (be == null) continue;
            // A null side asks for the block entity's unsided handler; blocks without one are
            // skipped.
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().ifPresent(out::add);
        }
        return out;
    }

    /** Whether this item counts as bound: wand or guide book. */
    public static boolean isBoundItem(Item item) {
        // Same test as WandService.isBound, but on an Item rather than a stack.
        return item == ModItems.MOONLIGHT_WAND.get() || item == ModItems.MOONLIGHT_GUIDE_BOOK.get();
    }
}
