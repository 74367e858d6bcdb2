/*
 * A plain item with no behaviour beyond the base Item, built from the given properties.
 */
package com.mivolia.magic.item;

import net.minecraft.world.item.Item;

/**
 * 月光丝线：收集月光时用副手的月亮亚麻种子纺出；副手拿够 12 根施放编织，织成月光包。
 */
public class MoonlightThreadItem extends Item {

    public MoonlightThreadItem(Properties properties) {
        super(properties);
    }
}
