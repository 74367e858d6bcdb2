// Stand-in for Forge 47.4.0's ForgeGui (host), not the real class: only the members this mod uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
}
