// Stand-in for Minecraft 1.20.1's ItemNameBlockItem (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public String m_5524_() {
        return m_41467_();
    }
}
