// Stand-in for Minecraft 1.20.1's SuspiciousStewItem (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

public class SuspiciousStewItem extends Item {
    public SuspiciousStewItem(Properties properties) {
        super(properties);
    }
}
