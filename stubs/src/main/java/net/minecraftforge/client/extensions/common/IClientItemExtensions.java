// Stand-in for Forge 47.4.0's IClientItemExtensions (host), not the real class: only the members this mod uses.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** Host: no vanilla item renderer stands behind the default, so it is null here. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
