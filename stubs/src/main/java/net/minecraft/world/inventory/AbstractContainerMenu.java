// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (host), not the real class: only the members this mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        // Minecraft also keeps a last-synced copy of each added slot so it can send changes to the
        // client; this stub keeps only the slot list.
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried: the stack on the mouse */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /**
     * clicked: a left (0) or right (1) click on a slot. PICKUP picks up (all or half), places (all or one), merges with
     * or swaps for the carried stack; QUICK_MOVE moves the slot's stack with {@link #m_7648_} while it moves something.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Minecraft drops the carried stack for slot id -999 and handles more click kinds; this
        // stub ignores every id outside the slot list, any button above 1, and has only plain and
        // shift clicks.
        if (slotId < 0 || slotId >= f_38839_.size() || button > 1) return;
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_())) moved = m_7648_(player, slotId);
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        boolean all = button == 0;
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150659_(carried, all ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                carried = slot.m_6201_(all ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
                if (slot.m_7993_().m_41619_()) slot.m_269060_(ItemStack.f_41583_);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, all ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_269060_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                carried.m_41769_(slot.m_6201_(Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_())).m_41613_());
            }
        }
        slot.m_6654_();
    }

    /** removed: the menu closes; a carried stack goes back into the inventory (or drops) */
    public void m_6877_(Player player) {
        // Minecraft does this only on the server and drops the stack when the player is dead or
        // disconnected; this stub always hands it back to the inventory.
        player.m_150109_().m_150079_(carried);
        carried = ItemStack.f_41583_;
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** moveItemStackTo */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack inSlot = slot.m_7993_();
                if (!inSlot.m_41619_() && ItemStack.m_150942_(stack, inSlot)) {
                    int total = inSlot.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        inSlot.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (inSlot.m_41613_() < max) {
                        stack.m_41774_(max - inSlot.m_41613_());
                        inSlot.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
