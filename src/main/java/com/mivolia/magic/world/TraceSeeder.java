/*
 * Places the four trace landmarks around the overworld spawn after the server starts, once per
 * save. Each start loads a TraceSeedData flag and returns if it is set. Otherwise it tries every
 * site in SITES order using one shared random source. The flag is set only when all four succeed,
 * so any failure makes the next start rerun all four sites, including ones already built.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.common.trace.Trace;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Post-startup trace placer for the overworld. Places each of the four
 * landmarks at a random distance band around the world spawn point, with
 * randomness derived from the world seed. Runs on every server start until
 * all four have been placed, then records that in {@link TraceSeedData}.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class TraceSeeder {

    /**
     * minDistance and maxDistance bound, in blocks and inclusive at both ends, the distance from
     * spawn drawn in placeNear.
     */
    private static final List<Site> SITES = List.of(
            new Site(Trace.CRATER, 40, 70),
            new Site(Trace.CAMP, 80, 110),
            new Site(Trace.OBSERVATORY, 110, 150),
            new Site(Trace.BURNT_RING, 170, 220));

    private TraceSeeder() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            return;
        }
        TraceSeedData data = overworld.m_8895_().m_164861_(TraceSeedData::load, TraceSeedData::new, "moonlight_traces");
        if (data.seeded()) {
            return;
        }
        // Every start seeds the source the same way, so it draws the same sequence. Each attempt
        // draws two values and the sites share one source, so changing the order of SITES or the
        // attempt count moves the later sites.
        RandomSource rnd = RandomSource.m_216335_(overworld.m_7328_() ^ 0x4D4F4F4EL); // 'MOON'
        BlockPos spawn = overworld.m_220360_();
        boolean allPlaced = true;
        for (Site site : SITES) {
            boolean placed = placeNear(overworld, spawn, rnd, site.trace(), site.minDistance(), site.maxDistance());
            allPlaced &= placed;
            if (!placed) {
                MoonlightMagicMod.LOGGER.warn("月痕：{} 没能放下（位置不合适），下次启动再试", site.trace().id());
            }
        }
        if (allPlaced) {
            data.setSeeded(true);
            MoonlightMagicMod.LOGGER.info("月痕：出生点附近的四处保底遗迹都放好了（{}）", spawn);
        }
    }

    private static boolean placeNear(ServerLevel level, BlockPos spawn, RandomSource rnd, Trace kind, int minDist, int maxDist) {
        // Up to 12 candidates fall on a ring around spawn. With angle 0 and distance 40, the
        // candidate is spawn.x + 40, spawn.z. The origin is set at that column's WORLD_SURFACE
        // height, so the floor check reads the block just below it.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = rnd.m_188500_() * Math.PI * 2.0;
            int distance = minDist + rnd.m_188503_(maxDist - minDist + 1);
            int x = spawn.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = spawn.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            level.m_6325_(x >> 4, z >> 4);
            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos origin = new BlockPos(x, surfaceY, z);
            if (TraceBuilder.build(level, origin, kind)) {
                MoonlightMagicMod.LOGGER.info("月痕：{} 放在 {}", kind.id(), origin);
                return true;
            }
        }
        return false;
    }

    private record Site(Trace trace, int minDistance, int maxDistance) {
    }
}
