package com.mivolia.magic.event;

import com.mivolia.magic.network.ExtinguishCreeperPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.effect.ExtinguishedCreepers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps an extinguished creeper's state consistent: restores it when the creeper
 * joins a level on the server, and tells each player who starts tracking a marked
 * creeper about it.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class ExtinguishCreeperSync {

    private ExtinguishCreeperSync() {}

    /** Re-applies the extinguished state to a marked creeper joining a server level. */
    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Client-side joins are ignored. The client is told about the state by the packet sent
        // when tracking starts.
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Creeper creeper) {
            ExtinguishedCreepers.restoreIfMarked(creeper);
        }
    }

    /**
     * A player who begins tracking a creeper after it was marked would otherwise never learn its
     * extinguished state, so one packet is sent to just that player.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof Creeper creeper)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only marked creepers need to be sent to the newly tracking player.
        if (!ExtinguishedCreepers.isMarked(creeper)) return;
        MoonlightNetwork.sendTo(player, new ExtinguishCreeperPacket(creeper.m_20148_()));
    }
}
