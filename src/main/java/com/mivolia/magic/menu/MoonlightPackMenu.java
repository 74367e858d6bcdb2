/*
 * Container menu with 27 slots backed by a PackContents handler built from the pack stack, placed
 * above the player's 27 main inventory slots and 9 hotbar slots. Shift-clicking moves stacks
 * between the pack range and the player range. The menu stays valid only while the pack stack's
 * m_41613_ is above zero.
 */
package com.mivolia.magic.menu;

import com.mivolia.magic.item.PackContents;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/** Handler-backed backpack container menu. */
public class MoonlightPackMenu extends AbstractContainerMenu {
    /**
     * Pack slots are added first, so menu indices 0 to 26 are the pack and 27 to 62 are the
     * player's slots. m_7648_ splits on this value.
     */
    private static final int PACK_SLOTS = 27;
    private static final int COLUMNS = 9;
    private final ItemStack pack;

    public MoonlightPackMenu(int id, Inventory inv, ItemStack pack) {
        super(ModMenus.MOONLIGHT_PACK.get(), id);
        this.pack = pack;
        int rows = 3;
        PackContents contents = new PackContents(pack);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                // The handler index is c + r * 9, so row 1, column 2 is handler slot 11, drawn at
                // x 44, y 36.
                this.m_38897_(new SlotItemHandler(contents, c + r * COLUMNS, 8 + c * 18, 18 + r * 18) {
                    @Override
                    public void m_6654_() {
                        contents.onContentsChanged(getSlotIndex()); // a stack changed in place is written into the pack too
                    }
                });
            }
        }
        // Main inventory indices start at 9 because 0 to 8 are the hotbar, which is added below at
        // y 142.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                this.m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            this.m_38897_(new Slot(inv, c, 8 + c * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        // An index with no slot, or a slot reporting nothing in it, returns the empty stack and
        // moves nothing.
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack inSlot = slot.m_7993_();
        ItemStack copy = inSlot.m_41777_();

        // A pack slot tries the player range, from PACK_SLOTS to the end, with a true final flag.
        // A player slot tries pack indices 0 to 26. When no move happens, the empty stack is
        // returned.
        if (index < PACK_SLOTS) {
            if (!this.m_38903_(inSlot, PACK_SLOTS, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!this.m_38903_(inSlot, 0, PACK_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        // A drained slot is set to the empty stack. Otherwise m_6654_ runs, which for pack slots
        // also writes the change into the pack through onContentsChanged.
        if (inSlot.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return pack.m_41613_() > 0;
    }
}
