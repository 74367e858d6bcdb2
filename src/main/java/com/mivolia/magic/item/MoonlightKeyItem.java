/*
 * A plain item whose only behaviour is one tooltip line, translated from the key given at
 * construction. ModItems builds its two keys from this class with different tooltip keys.
 */
package com.mivolia.magic.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 月光钥匙:带一行翻译键提示文本的物品。
 */
public class MoonlightKeyItem extends Item {

    private final String tooltipKey;

    public MoonlightKeyItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        // The same line is added for every stack and flag, and the key is not checked.
        tooltip.add(Component.m_237115_(tooltipKey));
    }
}
