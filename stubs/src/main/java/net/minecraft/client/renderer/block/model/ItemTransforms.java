// Stand-in for Minecraft 1.20.1's ItemTransforms (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    /** NO_TRANSFORMS */ public static final ItemTransforms f_111786_ = new ItemTransforms();
}
