/*
 * At the end of each server level tick, and only once every 20 game ticks, walks the floors
 * recorded in MoonHallData. Floors in unloaded positions are skipped. A boss within 24 blocks
 * marks the hall prepared. An unprepared hall with a player within 14 blocks gets prepareFight
 * and, on success, summonFeedback for those players. Once a hall is prepared, this loop never
 * respawns its boss; only MoonHall.build on entry does.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.entity.CrackedJarEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 大殿守护：每 {@link #CHECK_INTERVAL} tick 扫一遍已记录且已加载的大殿。
 * <ul>
 *   <li>附近有 boss → 记为已唤醒；</li>
 *   <li>从未唤醒且有玩家在场 → 布置战斗并召出 boss。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class MoonHallKeeper {

    /** 检查间隔（tick）。 */
    private static final int CHECK_INTERVAL = 20;
    /** 玩家在场判定半径。 */
    private static final double PLAYER_RADIUS = 14.0D;
    /** 检测附近 boss 的半径。 */
    private static final double BOSS_RADIUS = 24.0D;

    private MoonHallKeeper() {
        throw new AssertionError("No instances.");
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // This uses game time modulo 20: at 40 and 60 the checks run, while 41 to 59 return early.
        if (level.m_46467_() % CHECK_INTERVAL != 0L) {
            return;
        }
        MoonHallData data = MoonHallData.get(level);
        for (BlockPos floor : data.floors()) {
            if (!level.m_46749_(floor)) {
                continue;
            }
            // A boss found here, whichever path spawned it, marks the hall before the prepared
            // test below.
            if (!level.m_45976_(CrackedJarEntity.class,
                    new AABB(floor).m_82400_(BOSS_RADIUS)).isEmpty()) {
                data.markPrepared(floor);
                continue;
            }
            if (data.wasPrepared(floor)) {
                continue; // 唤醒过但 boss 已不在，不再重召
            }
            List<ServerPlayer> nearby = playersInside(level, floor);
            if (nearby.isEmpty() || !MoonHall.prepareFight(level, floor)) {
                continue;
            }
            MoonHall.summonFeedback(level, nearby, floor);
        }
    }

    /** {@code floor} 方圆 {@link #PLAYER_RADIUS} 内的玩家。 */
    private static List<ServerPlayer> playersInside(ServerLevel level, BlockPos floor) {
        List<ServerPlayer> found = new ArrayList<>();
        // Squared distances are compared, so 14² = 196, measured from the centre of the block
        // above the floor.
        double radiusSq = PLAYER_RADIUS * PLAYER_RADIUS;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(
                    floor.m_123341_() + 0.5D,
                    floor.m_123342_() + 1.0D,
                    floor.m_123343_() + 0.5D) <= radiusSq) {
                found.add(player);
            }
        }
        return found;
    }
}
