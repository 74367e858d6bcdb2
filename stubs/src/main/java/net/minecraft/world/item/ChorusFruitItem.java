// Stand-in for Minecraft 1.20.1's ChorusFruitItem (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

/**
 * Eating teleports no one in this stub, unlike Minecraft.
 */
public class ChorusFruitItem extends Item {
    public ChorusFruitItem(Properties properties) {
        super(properties);
    }
}
