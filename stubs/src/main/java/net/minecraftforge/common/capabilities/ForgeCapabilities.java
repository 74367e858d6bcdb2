// Stand-in for Forge 47.4.0's ForgeCapabilities (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(new CapabilityToken<IItemHandler>() {});

    private ForgeCapabilities() {}
}
