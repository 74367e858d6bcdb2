// Stand-in for Minecraft 1.20.1's ItemOverrides (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    /** EMPTY */ public static final ItemOverrides f_111734_ = new ItemOverrides();
}
