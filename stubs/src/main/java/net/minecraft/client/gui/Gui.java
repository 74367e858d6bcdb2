// Stand-in for Minecraft 1.20.1's Gui (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui;

/** The in-game HUD; Forge's ForgeGui draws the registered overlays on it. */
public class Gui {
}
