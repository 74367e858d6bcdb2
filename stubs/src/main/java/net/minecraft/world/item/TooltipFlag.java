// Stand-in for Minecraft 1.20.1's TooltipFlag (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

public interface TooltipFlag {
}
