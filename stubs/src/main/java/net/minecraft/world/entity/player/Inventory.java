// Stand-in for Minecraft 1.20.1's Inventory (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), 4 armor slots (36-39) and the offhand (40). */
public class Inventory implements Container {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    private final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    private final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected */ public int f_35977_;
    /** player */ public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** clearContent */
    public void m_6211_() {
        for (List<ItemStack> list : List.of(items, armor, offhand)) Collections.fill(list, ItemStack.f_41583_);
    }

    /** getSelected */ public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? items.get(f_35977_) : ItemStack.f_41583_; }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }

    /** getSlotWithRemainingSpace */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) return 40;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack into, ItemStack stack) {
        return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41753_() && into.m_41613_() < into.m_41741_() && into.m_41613_() < m_6893_();
    }

    /** add: true when any of the stack went in (a creative player takes all); the stack keeps the rest. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        if (slot == -1) return stack.m_41613_();
        ItemStack into = m_8020_(slot);
        int count = stack.m_41613_();
        if (into.m_41619_()) {
            into = stack.m_41777_();
            into.m_41764_(0);
            m_6836_(slot, into);
        }
        int room = Math.min(into.m_41741_(), m_6893_()) - into.m_41613_();
        int moved = Math.min(count, room);
        if (moved == 0) return count;
        into.m_41769_(moved);
        return count - moved;
    }

    /** placeItemBackInInventory: what does not fit is dropped at the player. */
    public void m_150079_(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = m_36050_(stack);
            if (slot == -1) slot = m_36062_();
            if (slot == -1) {
                // What is placed back sends no slot update to the client, unlike the real method.
                f_35978_.m_36176_(stack, false);
                return;
            }
            ItemStack into = m_8020_(slot);
            int room = into.m_41619_() ? stack.m_41741_() : into.m_41741_() - into.m_41613_();
            ItemStack part = stack.m_41620_(room);
            if (into.m_41619_()) m_6836_(slot, part);
            else into.m_41769_(part.m_41613_());
        }
    }

    private List<ItemStack> compartment(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    /** getContainerSize */ @Override public int m_6643_() { return 41; }
    /** getItem */ @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : compartment(slot).get(index(slot)); }
    /** setItem */ @Override public void m_6836_(int slot, ItemStack stack) { compartment(slot).set(index(slot), stack); }
    /** removeItem */ @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }
    /** setChanged */ @Override public void m_6596_() { }
    /** dropAll */ public void m_36071_() {
        for (int i = 0; i < 41; i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                f_35978_.m_7197_(stack, true, false);
                m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** save: each stack with its "Slot" (0-35 main, 100-103 armor, 150 offhand). */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < 41; i++) {
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? i + 64 : 150));
            if (!m_8020_(i).m_41619_()) list.add(m_8020_(i).m_41739_(tag));
        }
        return list;
    }
    /** load */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            int slot = list.m_128728_(i).m_128445_("Slot") & 255;
            int at = slot < 36 ? slot : slot >= 100 && slot < 104 ? slot - 64 : slot == 150 ? 40 : -1;
            if (at >= 0) m_6836_(at, ItemStack.m_41712_(list.m_128728_(i)));
        }
    }

    // ---- Mojang names called by the mod's book code ----
    /** Mojang name of m_36054_. */ public boolean add(ItemStack stack) { return m_36054_(stack); }
}
