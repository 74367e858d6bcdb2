// Stand-in for Forge 47.4.0's SlotItemHandler (host), not the real class: only the members this mod uses.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over an {@link IItemHandler} slot instead of a Container slot. */
public class SlotItemHandler extends Slot {
    /**
     * Pickup keeps Slot's default here; Forge's slot allows it only when one item can be extracted
     * in simulation.
     */
    private static final SimpleContainer emptyInventory = new SimpleContainer(0);
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(emptyInventory, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    /** mayPlace */
    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    /** getItem */
    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    /** set */
    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        m_6654_();
    }

    /** setChanged */
    @Override
    public void m_6654_() {}

    /** remove */
    @Override
    public ItemStack m_6201_(int amount) { return itemHandler.extractItem(index, amount, false); }

    /** getMaxStackSize */
    @Override
    public int m_6641_() { return itemHandler.getSlotLimit(index); }

    /** getMaxStackSize(ItemStack) */
    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack maxAdd = stack.m_41777_();
        int maxInput = stack.m_41741_();
        maxAdd.m_41764_(maxInput);
        IItemHandler handler = itemHandler;
        ItemStack currentStack = handler.getStackInSlot(index);
        if (handler instanceof IItemHandlerModifiable m) {
            m.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack remainder = m.insertItem(index, maxAdd, true);
            m.setStackInSlot(index, currentStack);
            return maxInput - remainder.m_41613_();
        }
        ItemStack remainder = handler.insertItem(index, maxAdd, true);
        return currentStack.m_41613_() + (maxInput - remainder.m_41613_());
    }
}
