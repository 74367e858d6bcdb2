/*
 * Static Forge listener that hands each dimension change of a server player, together with the
 * dimension they left as given by the event, to NannySpriteService; it keeps no state between
 * events.
 */
package com.mivolia.magic.event;

import com.mivolia.magic.spell.effect.NannySpriteService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets the nanny sprite follow its summoner when the summoner changes dimension.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class NannySpriteEvents {

    private NannySpriteEvents() {}

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Anything that is not a ServerPlayer is ignored, so the service only ever receives a
        // server-side player.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        NannySpriteService.followThroughDimension(player, event.getFrom());
    }
}
