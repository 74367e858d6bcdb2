/*
 * Spawn rules for the black fairy. registerPlacement replaces its placement entry with a custom
 * placement type and with canSpawnHere as the predicate. canSpawnHere records the spawn type in a
 * thread-local, and the placement type reads the latest value on the same thread, so egg, command,
 * dispenser and mob-summoned spawns skip the ground check. Natural spawns must also pass a 1 in
 * RARITY_ONE_IN draw on top of the monster rules.
 */
package com.mivolia.magic.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

/**
 * 小黑魔仙的生成判定：沿用怪物的生成判据（{@link net.minecraft.world.entity.monster.Monster#m_219013_}），
 * 自然刷怪还要再过 1/{@link #RARITY_ONE_IN} 的抽签；刷怪蛋、指令、发射器与召唤生成不受落脚方式限制。
 */
public final class BlackFairySpawns {

    /**
     * A natural spawn passes when random.m_188503_(8) returns 0, on top of the monster rules.
     */
    public static final int RARITY_ONE_IN = 8;

    /** 这些生成方式不检查落脚点。 */
    private static final Set<MobSpawnType> SUMMON_TYPES = Set.of(
            MobSpawnType.SPAWN_EGG, MobSpawnType.COMMAND,
            MobSpawnType.DISPENSER, MobSpawnType.MOB_SUMMONED);

    /**
     * 放置类型：召唤类生成直接放行，其余按地面生成判定。
     */
    private static final SpawnPlacements.Type MOB_SUMMONABLE = SpawnPlacements.Type.create(
            "MOONLIGHT_MOB_SUMMONABLE",
            (level, pos, type) -> SUMMON_TYPES.contains(currentSpawnType())
                    || SpawnPlacements.Type.ON_GROUND.canSpawnAt(level, pos, type));

    /**
     * 放置判定拿不到 MobSpawnType，由 {@link #canSpawnHere} 按线程记下最近一次的生成方式。
     */
    private static final ThreadLocal<MobSpawnType> CURRENT_SPAWN_TYPE = new ThreadLocal<>();

    /**
     * When nothing has been recorded on this thread, it falls back to NATURAL, so the ground check
     * applies.
     */
    private static MobSpawnType currentSpawnType() {
        final MobSpawnType type = CURRENT_SPAWN_TYPE.get();
        return type == null ? MobSpawnType.NATURAL : type;
    }

    private BlackFairySpawns() {
        throw new AssertionError("No instances.");
    }

    /**
     * 注册小黑魔仙的放置规则（替换已有注册）。
     */
    public static void registerPlacement(final SpawnPlacementRegisterEvent event) {
        event.register(ModEntities.BLACK_FAIRY.get(), MOB_SUMMONABLE,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlackFairySpawns::canSpawnHere, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    public static boolean canSpawnHere(final EntityType<BlackFairyEntity> type,
            final ServerLevelAccessor level, final MobSpawnType spawnType,
            final BlockPos pos, final RandomSource random) {
        // Recorded before the early return, so the stored type reflects this call even when the
        // monster check rejects it.
        CURRENT_SPAWN_TYPE.set(spawnType);
        if (!Monster.m_219013_(type, level, spawnType, pos, random)) {
            return false;
        }
        // 仅自然刷怪按稀有度抽签；其余生成方式总是放行。
        return spawnType != MobSpawnType.NATURAL || random.m_188503_(RARITY_ONE_IN) == 0;
    }
}
