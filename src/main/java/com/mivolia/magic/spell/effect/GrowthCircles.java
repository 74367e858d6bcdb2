package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.growth.GrowthRules;
import com.mivolia.magic.common.spell.GrowthCost;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.CircleEntity;
import com.mivolia.magic.entity.GrowthCircleEntity;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Bookkeeping for the 'Grow' circles each owner has placed: placing a circle
 * (replacing one when the owner already has two), drawing the ring, finding
 * and popping circles near a player, and per-tick claims so a creature or
 * block is affected at most once per tick.
 */
public final class GrowthCircles {

    /** 账本：主人 UUID → 他的圈。 */
    private static final Map<UUID, List<GrowthCircleEntity>> BY_OWNER =
            new HashMap<>();

    private GrowthCircles() {
        throw new AssertionError("No instances.");
    }

    /** 圈入账；没有主人的圈不记。 */
    public static void remember(GrowthCircleEntity circle) {
        UUID owner = circle.ownerId();
        // Ownerless circles never enter the ledger, so circlesNear and purgeNear never find them.
        if (owner == null) {
            return;
        }
        BY_OWNER.computeIfAbsent(owner, k -> new ArrayList<>()).add(circle);
    }

    /** 圈出账。 @param circle the removed circle */
    public static void forget(GrowthCircleEntity circle) {
        UUID owner = circle.ownerId();
        List<GrowthCircleEntity> list = BY_OWNER.get(owner);
        // A null or unknown owner finds no list, because remember never stores a null key.
        if (list == null) {
            return;
        }
        list.remove(circle);
        if (list.isEmpty()) {
            BY_OWNER.remove(owner);
        }
    }

    /** 主人的活圈；顺手从账本里清掉已被移除的实体。 */
    private static List<GrowthCircleEntity> circlesOf(UUID owner) {
        List<GrowthCircleEntity> list = BY_OWNER.get(owner);
        if (list == null) {
            return List.of();
        }
        // Removed entities are pruned here. An owner whose list becomes empty is dropped from the
        // map.
        list.removeIf(Entity::m_213877_);
        if (list.isEmpty()) {
            BY_OWNER.remove(owner);
            return List.of();
        }
        // Returns a copy, so callers can pop circles without iterating the live list.
        return List.copyOf(list);
    }

    /**
     * Places a circle on the block the player is looking at (within 10 blocks),
     * spending 100 energy; when the owner already has two circles, the one picked
     * by {@link GrowthRules#indexToReplace} is popped first.
     *
     * @param player caster @param data player data @return whether cast
     */
    public static boolean place(ServerPlayer player, MoonlightPlayerData data) {
        SpellLevel level = data.spellLevel(Spells.GROW.id());
        if (!GrowthRules.canPlaceCircle(level)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.grow_circle_locked"), true);
            return false;
        }

        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.GROW_CIRCLE_RANGE);
        if (!hit.hasBlock()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.grow_circle_no_ground"), true);
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        // Energy is checked before an old circle is popped, so a failed cast never costs the
        // player a circle.
        if (!data.pool().canAfford(GrowthCost.CIRCLE_PRICE)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        BlockPos ground = hit.blockPos();
        List<GrowthCircleEntity> mine = circlesOf(player.m_20148_());
        // Only one circle is popped. With a maximum of 2 and two circles placed, the new one makes
        // two again.
        if (mine.size() >= GrowthRules.MAX_CIRCLES_PER_PLAYER) {
            int worst = GrowthRules.indexToReplace(
                    mine.stream().map(CircleEntity::lifetime).toList());
            // A negative index pops nothing, and the new circle is still placed.
            if (worst >= 0) {
                mine.get(worst).pop();
            }
        }

        data.pool().drain(GrowthCost.CIRCLE_PRICE);
        GrowthCircleEntity circle = new GrowthCircleEntity(serverLevel, player,
                ground.m_123341_() + 0.5, ground.m_123342_() + 1.0, ground.m_123343_() + 0.5, level);
        serverLevel.m_7967_(circle);
        ring(serverLevel, circle);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.grow_circle_placed"), true);
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /** 落圈时用粒子画一圈环。 */
    private static void ring(ServerLevel level, GrowthCircleEntity circle) {
        double radius = GrowthRules.CIRCLE_RADIUS;
        // 40 points spaced 9 degrees apart.
        for (int i = 0; i < 40; i++) {
            double angle = Math.PI * 2.0 * i / 40.0;
            level.m_8767_(ParticleTypes.f_123748_,
                    circle.m_20185_() + Math.cos(angle) * radius,
                    circle.m_20186_() + 0.1,
                    circle.m_20189_() + Math.sin(angle) * radius,
                    1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    /** 本 tick 已认领的生物与方块；gameTime 变了就清空重来。 */
    private static long claimedTick = Long.MIN_VALUE;
    private static final Set<UUID> claimedCreatures = new HashSet<>();
    private static final Set<String> claimedBlocks = new HashSet<>();

    /** 同一 tick 内同一只生物只许认领一次；返回是否是本 tick 第一次。 */
    public static boolean claimCreature(UUID target, long gameTime) {
        // Creatures and blocks share one rollover. A call with a different gameTime clears both
        // sets, so claims only hold while every caller passes the same time.
        rollover(gameTime);
        return claimedCreatures.add(target);
    }

    /** 同一 tick 内同一位置只许认领一次；键里带维度。 */
    public static boolean claimBlock(ServerLevel level,
                                     BlockPos pos) {
        rollover(level.m_46467_());
        // The key is "dimension@packedPos", so equal positions in different dimensions do not
        // collide.
        return claimedBlocks.add(level.m_46472_().m_135782_() + "@" + pos.m_121878_());
    }

    private static void rollover(long gameTime) {
        if (gameTime != claimedTick) {
            claimedTick = gameTime;
            claimedCreatures.clear();
            claimedBlocks.clear();
        }
    }

    /**
     * 把玩家周围范围内的所有圈（不论主人）都弹掉。
     *
     * @param player the player at the center
     * @param radius sweep radius in blocks
     * @return 弹掉的圈数
     */
    public static int purgeNear(ServerPlayer player, double radius) {
        int cleared = 0;
        for (GrowthCircleEntity circle : circlesNear(player.m_9236_(), player.m_20182_(),
                radius * radius)) {
            circle.pop();
            cleared++;
        }
        return cleared;
    }

    /**
     * 同一世界里、与 {@code center} 距离平方不超过 {@code radiusSqr} 的活圈。
     * @param level 世界 @param center 中心点
     * @param radiusSqr 范围的平方 @return 范围内的活圈
     */
    public static List<GrowthCircleEntity> circlesNear(
            Level level,
            Vec3 center, double radiusSqr) {
        List<GrowthCircleEntity> found = new ArrayList<>();
        for (GrowthCircleEntity circle : allCircles()) {
            // Levels are compared by identity.
            if (circle.m_9236_() == level && circle.m_20182_().m_82557_(center) <= radiusSqr) {
                found.add(circle);
            }
        }
        return found;
    }

    /** 账本里所有未被移除的圈。 */
    private static List<GrowthCircleEntity> allCircles() {
        List<GrowthCircleEntity> all = new ArrayList<>();
        for (List<GrowthCircleEntity> list : BY_OWNER.values()) {
            for (GrowthCircleEntity circle : list) {
                // Removed circles are skipped here but stay in the ledger until circlesOf or
                // forget prunes them.
                if (!circle.m_213877_()) {
                    all.add(circle);
                }
            }
        }
        return all;
    }

    /** Forget all bookkeeping. */
    public static void clear() {
        BY_OWNER.clear();
        claimedCreatures.clear();
        claimedBlocks.clear();
        claimedTick = Long.MIN_VALUE;
    }
}
