// Stand-in for Forge 47.4.0's RegisterGuiOverlaysEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegisterGuiOverlaysEvent extends Event {
    /** Draw order; vanilla overlays draw nothing here, so "above X" only orders the mod's overlays among themselves. */
    private final List<ResourceLocation> order = new ArrayList<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        if (overlays.containsKey(key)) throw new IllegalStateException("Overlay already registered: " + key);
        int at = order.indexOf(other);
        if (at < 0) {
            order.add(other);
            at = order.size() - 1;
        }
        // after `other` and after overlays registered above it before
        int i = at + 1;
        while (i < order.size() && overlays.containsKey(order.get(i))) i++;
        order.add(i, key);
        overlays.put(key, overlay);
    }

    /** Host: the registered overlays in draw order. */
    public Map<ResourceLocation, IGuiOverlay> getOverlays() {
        Map<ResourceLocation, IGuiOverlay> out = new LinkedHashMap<>();
        for (ResourceLocation id : order) if (overlays.containsKey(id)) out.put(id, overlays.get(id));
        return out;
    }
}
