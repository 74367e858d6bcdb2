// Stand-in for Minecraft 1.20.1's Rarity (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
