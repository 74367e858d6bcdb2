package com.mivolia.magic.capability;

import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Attaches the per-player {@link MoonlightPlayerData} capability.
 *
 * <p>On {@link AttachCapabilitiesEvent} a fresh provider is attached to every
 * entity that is a {@link Player} and does not already carry the capability.</p>
 *
 * <p>{@link PlayerEvent.Clone} fires when a new {@code Player} entity replaces an
 * old one (respawn, dimension change). The data is copied from the old entity's
 * capability onto the new one's; otherwise the new entity would start from
 * default data.</p>
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class CapabilityEvents {
    private static final ResourceLocation PLAYER_DATA_ID =
            new ResourceLocation("moonlight_magic", "player_data");

    private CapabilityEvents() {
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Other entities also fire this event; only players get the energy data.
        if (!(event.getObject() instanceof Player)) {
            return;
        }
        // A second provider under the same id is never added when the capability is already there.
        if (event.getObject().getCapability(MoonlightCapabilities.playerData()).isPresent()) {
            return;
        }
        MoonlightPlayerDataProvider provider = new MoonlightPlayerDataProvider();
        event.addCapability(PLAYER_DATA_ID, provider);
        // Ties the provider's handle to the entity's capability invalidation, so stale lookups
        // resolve empty instead of reaching the data.
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        // The original entity's capabilities may already be invalidated; revive them so
        // the old data can be read.
        event.getOriginal().reviveCaps();
        // If either entity lacks the capability, nothing is copied and the new entity keeps
        // default data. The finally block re-invalidates even if copyFrom throws, so the original
        // never stays revived.
        try {
            event.getOriginal().getCapability(MoonlightCapabilities.playerData()).ifPresent(oldCap ->
                    event.getEntity().getCapability(MoonlightCapabilities.playerData()).ifPresent(newCap ->
                            newCap.copyFrom(oldCap)));
        } finally {
            // Invalidate the original entity's capabilities again once the copy is done.
            event.getOriginal().invalidateCaps();
        }

    }
}
