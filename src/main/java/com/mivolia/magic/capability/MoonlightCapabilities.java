package com.mivolia.magic.capability;

import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Capability tokens for this mod's per-player energy data.
 *
 * <p>Registration happens in {@link RegisterCapabilitiesEvent} on the MOD event bus.</p>
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MoonlightCapabilities {
    private MoonlightCapabilities() {
    }

    /**
     * Class initialization makes this resolve exactly once, even if several threads make the first
     * call together.
     */
    private static final class Holder {
        // Resolved lazily, on the first call to playerData().
        private static final Capability<MoonlightPlayerData> PLAYER_DATA = CapabilityManager.get(new CapabilityToken<MoonlightPlayerData>() {});
    }

    /**
     * Capability token for the player energy bank.
     *
     * @return Capability token for {@link MoonlightPlayerData}.
     */
    public static Capability<MoonlightPlayerData> playerData() {
        return Holder.PLAYER_DATA;
    }

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // Without this registration the token returned by playerData() stays unregistered, so the
        // player data can't be attached or looked up.
        event.register(MoonlightPlayerData.class);
    }
}
