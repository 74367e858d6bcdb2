/*
 * Decides whether a stone entity may rise at a position tonight and spawns it if so. The checks
 * run in order: daytime, then the per-night record in BurntRingData, then an existing stone
 * nearby. The first check that fails decides the result, and the night is recorded only after the
 * entity has joined the level.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.UndyingStoneEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/**
 * 在夜晚召出一只不死石的判定。
 *
 * <p>白天、今晚这里已醒过、或附近已有一只时都不召唤，并返回不同的结果。
 */
public final class UndyingStoneSpawn {

    /** 附近已有不死石时不再召唤的检查半径。 */
    public static final double EXISTING_RADIUS = 32.0D;

    private UndyingStoneSpawn() {
        throw new AssertionError("No instances.");
    }

    public enum WakeResult {
        /** 不死石真的被召了出来。 */
        WOKEN,
        /** 现在是白天，不死石不醒。 */
        DAY,
        /** 今晚这里已经醒过一次。 */
        ALREADY_TONIGHT,
        /** 附近已有一只不死石，不再生一只。 */
        ALREADY_THERE,
        /** 实体没能创建或没能加入世界。 */
        FAILED
    }

    public static WakeResult wake(ServerLevel level, BlockPos pos) {
        if (!level.m_46462_()) {
            return WakeResult.DAY;
        }
        long night = BurntRingData.nightOf(level);
        BurntRingData data = BurntRingData.get(level);
        if (!data.canWake(pos, night)) {
            return WakeResult.ALREADY_TONIGHT;
        }
        // The search box is the block at pos grown by 32 on every side, which makes a cube 65
        // blocks across.
        if (!level.m_45976_(UndyingStoneEntity.class, new AABB(pos).m_82400_(EXISTING_RADIUS)).isEmpty()) {
            return WakeResult.ALREADY_THERE;
        }

        UndyingStoneEntity stone = ModEntities.UNDYING_STONE.get().m_20615_(level);
        if (stone == null) {
            return WakeResult.FAILED;
        }
        stone.markFromRing();
        stone.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D,
                level.m_213780_().m_188501_() * 360.0F, 0.0F);
        if (!level.m_7967_(stone)) {
            return WakeResult.FAILED;
        }
        stone.playWakeSound();
        // This is marked last, so a FAILED result leaves the spot free to try again the same
        // night.
        data.markWoken(pos, night);
        return WakeResult.WOKEN;
    }
}
