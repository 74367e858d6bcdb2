package com.mivolia.magic.event;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.awakening.AwakeningRules;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.MoonlightMeteorEntity;
import com.mivolia.magic.story.StoryService;
import com.mivolia.magic.wand.WandService;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Checks the two awakening meteor sources once a second.
 *
 * Source (1) GUARANTEED: a player gets one meteor of their own, once, when
 * {@link AwakeningRules} allows it for their state and the current weather and time.
 *
 * Source (2) GLOBAL: when the rules allow it for the moon phase, weather and time, a
 * single player picked at random gets a meteor — at most once per world day.
 *
 * The decisions live in {@link AwakeningRules}; this class only gathers the world
 * state and spawns the meteor.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class AwakeningHandler {

    /** Once a second. */
    private static final int CHECK_INTERVAL_TICKS = 20;

    /** World day the global meteor last fired — keeps it to once per night. */
    private static long lastGlobalMeteorWorldDay = Long.MIN_VALUE;

    private AwakeningHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both a START and an END phase. Acting only on END keeps the checks
        // from running twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // Continues only when the counter is a multiple of CHECK_INTERVAL_TICKS, so 19 of every 20
        // calls return here.
        if (server.m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // With nobody online there is no one to give a meteor to. This return also leaves
        // lastGlobalMeteorWorldDay untouched.
        if (players.isEmpty()) return;

        // Time and weather come from the overworld only. Players in other dimensions are skipped
        // in both handlers below.
        ServerLevel overworld = server.m_129783_();
        long dayTime = overworld.m_46468_();
        boolean raining = overworld.m_46471_();
        boolean thundering = overworld.m_46470_();

        // Guaranteed runs before global, so one check can give the same player both meteors.
        handleGuaranteed(overworld, players, dayTime, raining, thundering);
        handleGlobal(overworld, players, dayTime, raining, thundering);
    }

    /** (1) Guaranteed — each overworld player gets this meteor at most once. */
    private static void handleGuaranteed(ServerLevel overworld, List<ServerPlayer> players,
                                         long dayTime, boolean raining, boolean thundering) {
        for (ServerPlayer player : players) {
            if (player.m_9236_() != overworld) continue;
            MoonlightPlayerData data = WandService.getData(player);
            if (data == null) continue;
            if (!AwakeningRules.shouldSpawnGuaranteedMeteor(
                    data.isAwakened(), data.isGuaranteedMeteorUsed(), dayTime, raining, thundering)) {
                continue;
            }
            // The flag is set before the meteor spawns, so the source is spent even if a later
            // step in this block throws.
            data.setGuaranteedMeteorUsed(true); // one-time source
            dropMeteor(overworld, player, MoonlightBalance.METEOR_GUARANTEED_DISTANCE_MIN, MoonlightBalance.METEOR_GUARANTEED_DISTANCE_MAX);
            StoryService.onGuaranteedMeteor(player, data);
            PlayerMoonlightHandler.sync(player, data);
        }
    }

    /** (2) Global — one random player gets a meteor, at most once per night, and everyone is told. */
    private static void handleGlobal(ServerLevel overworld, List<ServerPlayer> players,
                                     long dayTime, boolean raining, boolean thundering) {
        long worldDay = AwakeningRules.worldDayOf(dayTime);
        // The field is static and starts at Long.MIN_VALUE. It is not stored anywhere, so after a
        // server restart the global meteor can fire again on the same world day.
        boolean alreadyTonight = (lastGlobalMeteorWorldDay == worldDay);
        LunarPhase phase = LunarPhase.fromIndex(overworld.m_46941_());
        if (!AwakeningRules.shouldSpawnGlobalMeteor(phase, dayTime, raining, thundering, alreadyTonight)) {
            return;
        }
        List<ServerPlayer> candidates = players.stream().filter(p -> p.m_9236_() == overworld).toList();
        // This returns before the day is recorded, so a night with nobody in the overworld is not
        // used up and a later check can still fire.
        if (candidates.isEmpty()) return;
        lastGlobalMeteorWorldDay = worldDay;
        // The random draw uses the candidate count as its bound, so every overworld player has an
        // equal pick.
        ServerPlayer target = candidates.get(overworld.f_46441_.m_188503_(candidates.size()));
        dropMeteor(overworld, target, MoonlightBalance.METEOR_GLOBAL_DISTANCE_MIN, MoonlightBalance.METEOR_GLOBAL_DISTANCE_MAX);
        // The announcement goes to every online player, including those outside the overworld who
        // could not be picked.
        for (ServerPlayer player : players) {
            player.m_5661_(Component.m_237115_("moonlight_magic.meteor.global"), false);
        }
    }

    /** Spawns a meteor at a random angle and distance around the player, high above. */
    public static void spawnNear(ServerLevel level, ServerPlayer player, int minDistance, int maxDistance) {
        dropMeteor(level, player, minDistance, maxDistance);
    }

    private static void dropMeteor(ServerLevel level, ServerPlayer near, int minDistance, int maxDistance) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // The distance lies between min and max. For example, a draw of 0.25 with min 40 and max
        // 80 gives 40 + 0.25 * 40 = 50 blocks.
        double distance = minDistance + level.f_46441_.m_188500_() * (maxDistance - minDistance);
        double x = near.m_20185_() + Math.cos(angle) * distance;
        double z = near.m_20189_() + Math.sin(angle) * distance;
        // The offset is horizontal only. The height is always METEOR_SPAWN_Y, whatever the
        // player's own height.
        MoonlightMeteorEntity.spawnAt(level, x, MoonlightBalance.METEOR_SPAWN_Y, z);
    }
}
