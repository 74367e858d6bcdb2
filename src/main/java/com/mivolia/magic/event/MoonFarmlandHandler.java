package com.mivolia.magic.event;

import com.mivolia.magic.block.MoonFarmlandHarvest;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Passes blocks broken by a player on the server to {@link MoonFarmlandHarvest},
 * which decides on and drops any extra harvest.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class MoonFarmlandHandler {

    private MoonFarmlandHandler() {}

    @SubscribeEvent
    public static void onCropHarvest(BlockEvent.BreakEvent event) {
        // A break cancelled by an earlier handler drops no extra harvest. Cancellation by handlers
        // that run later is not seen here.
        if (event.isCanceled()) return;
        // Client-side breaks are skipped, so any extra drops come only from the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        MoonFarmlandHarvest.dropExtraPassesForPlayer(level, event.getPos(), event.getState(), event.getPlayer());
    }
}
