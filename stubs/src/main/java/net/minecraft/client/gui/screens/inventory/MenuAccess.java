// Stand-in for Minecraft 1.20.1's MenuAccess (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
}
