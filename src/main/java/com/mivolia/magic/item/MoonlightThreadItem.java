package com.mivolia.magic.item;

import com.mivolia.magic.common.spell.PackRules;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 月光丝线：收集月光时用副手的月亮亚麻种子纺出；副手拿够 12 根施放编织，织成月光包。
 */
public class MoonlightThreadItem extends Item {

    public MoonlightThreadItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("moonlight_magic.thread.tooltip", PackRules.THREADS_PER_PACK));
    }
}
