// Stand-in for Minecraft 1.20.1's ClickType (host), not the real class: only the kinds of click the stand-in client sends.
package net.minecraft.world.inventory;

/** How a menu slot was clicked: a plain click, or a shift-click. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
