// Stand-in for Forge 47.4.0's GameData (host), not the real class: only the members this mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.List;

public final class GameData {
    private GameData() {}

    /** Posts a {@link RegisterEvent} per registry on the mod bus: blocks first, then items, then the rest, as Forge orders them. */
    public static void postRegisterEvents(IEventBus modBus) {
        ResourceLocation block = BuiltInRegistries.f_256975_ instanceof ForgeRegistry<?> r ? r.getRegistryName() : null;
        ResourceLocation item = BuiltInRegistries.f_257033_ instanceof ForgeRegistry<?> r ? r.getRegistryName() : null;
        // Only registries made so far get an event; Forge posts one per known registry.
        List<ForgeRegistry<?>> order = new ArrayList<>(ForgeRegistry.all());
        order.sort((a, b) -> Integer.compare(rank(a, block, item), rank(b, block, item)));
        for (ForgeRegistry<?> registry : order) {
            modBus.post(new RegisterEvent(registry.getRegistryKey(), registry));
        }
    }

    private static int rank(ForgeRegistry<?> r, ResourceLocation block, ResourceLocation item) {
        return r.getRegistryName().equals(block) ? 0 : r.getRegistryName().equals(item) ? 1 : 2;
    }
}
