// Stand-in for Minecraft 1.20.1's HoneyBottleItem (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

/**
 * Drinking clears no poison in this stub, unlike Minecraft.
 */
public class HoneyBottleItem extends Item {
    public HoneyBottleItem(Properties properties) {
        super(properties);
    }
}
