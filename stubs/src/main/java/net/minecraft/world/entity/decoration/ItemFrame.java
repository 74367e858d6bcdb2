// Stand-in for Minecraft 1.20.1's ItemFrame (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A frame holding one stack. */
public class ItemFrame extends HangingEntity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** getItem */ public ItemStack m_31822_() { return item; }
    /** setItem */ public void m_31805_(ItemStack stack) { item = stack.m_41777_(); if (!item.m_41619_()) item.m_41764_(1); }

    /** interact: an empty frame takes one of the held stack. */
    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // A full frame passes here; the real one rotates its item.
        if (!item.m_41619_() || held.m_41619_()) return net.minecraft.world.InteractionResult.PASS;
        m_31805_(held);
        if (!player.m_7500_()) held.m_41774_(1);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    @Override protected void m_7380_(CompoundTag tag) { if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_; }
}
