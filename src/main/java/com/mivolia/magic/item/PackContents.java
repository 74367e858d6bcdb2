/*
 * An item handler with PackRules.SLOTS slots, stored in a pack stack's NBT. The constructor loads
 * any saved compound under TAG from the stack. Each slot change writes the whole handler back
 * under that same key, so the stack remains the storage.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.common.spell.PackRules;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 月光包的 27 个格子,内容存于包物品的 NBT。*/
public final class PackContents extends ItemStackHandler {

    public static final String TAG = "PackContents";

    /** 所属的包物品;格子变动即回写进它的 NBT。 */
    private final ItemStack pack;

    public PackContents(ItemStack pack) {
                                          super(PackRules.SLOTS);
        this.pack = pack;
        CompoundTag tag = pack.m_41783_();
        if (tag != null && tag.m_128441_(TAG)) {
            deserializeNBT(tag.m_128469_(TAG));
        }
    }

    /** 按 PackRules 判断物品能否放入*/
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // An item with no registry key passes null to PackRules.mayStore. The slot index plays no
        // part in the decision.
        return PackRules.mayStore(
                ForgeRegistries.ITEMS.getKey(stack.m_41720_()) == null
                        ? null
                        : ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
    }

    @Override
    public void onContentsChanged(int slot) {
        // An empty pack stack gets no write, so contents are not stored onto it.
        if (pack.m_41619_()) {
                        return;
        }
        pack.m_41784_().m_128365_(TAG, serializeNBT());
    }
}
