package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.RegrowRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.HealingCircleEntity;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Placement, regulation and lookup for {@link HealingCircleEntity}s. */
public final class HealingCircles {

    private HealingCircles() {
        throw new AssertionError("No instances.");
    }

    /**
     * Live circles per owner. Maintained on spawn/remove and pruned on
     * query.
     */
    private static final java.util.Map<UUID, java.util.List<HealingCircleEntity>> BY_OWNER =
            new java.util.HashMap<>();

    /** Registers a freshly spawned circle. */
    public static void remember(HealingCircleEntity circle) {
        BY_OWNER.computeIfAbsent(ownerOf(circle), k -> new java.util.ArrayList<>()).add(circle);
    }

    /** Drops a circle from the registry. */
    public static void forget(HealingCircleEntity circle) {
        java.util.List<HealingCircleEntity> list = BY_OWNER.get(ownerOf(circle));
        if (list == null) return;
        list.remove(circle);
        // Empty lists are dropped so a missing key always means no circles.
        if (list.isEmpty()) BY_OWNER.remove(ownerOf(circle));
    }

    private static java.util.List<HealingCircleEntity> circlesOf(UUID owner) {
        java.util.List<HealingCircleEntity> list = BY_OWNER.get(owner);
        if (list == null) return java.util.List.of();
        // Prune removed circles so callers never see a stale entry.
        list.removeIf(net.minecraft.world.entity.Entity::m_213877_);
        if (list.isEmpty()) {
            BY_OWNER.remove(owner);
            return java.util.List.of();
        }
        // Callers get a copy, so they can pop circles while iterating without touching the
        // registry list.
        return java.util.List.copyOf(list);
    }

    private static UUID ownerOf(HealingCircleEntity circle) {
        return circle.ownerId();
    }

    /**
     * Places a Regrow healing circle at the block the player aims at.
     * Players cap at two circles: when full, the circle picked by
     * {@link RegrowRules#indexToReplace} is popped to make room. No
     * energy is spent when placement itself is impossible (level gate,
     * no ground in range, not enough energy).
     *
     * @return {@code true} if a circle was placed
     */
    public static boolean place(ServerPlayer player, MoonlightPlayerData data) {
        SpellLevel level = data.spellLevel(Spells.REGROW.id());
        // All refusals come before the drain, so a refused placement never costs energy.
        if (!RegrowRules.canPlaceCircle(level)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.regrow_circle_locked"), true);
            return false;
        }
        Raycast.Hit hit = Raycast.cast(player, 12.0);
        if (!hit.hasBlock()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.regrow_circle_no_ground"), true);
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;
        if (!data.pool().canAfford(RegrowRules.CIRCLE_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        BlockPos ground = hit.blockPos();
        // Enforce the per-player cap before spending anything.
        java.util.List<HealingCircleEntity> mine = circlesOf(player.m_20148_());
        // At most one circle is popped here. For example, with a cap of 2 and two live circles,
        // one is popped and the new circle brings the count back to 2. A negative index pops
        // nothing, yet the new circle is still placed.
        if (mine.size() >= RegrowRules.MAX_CIRCLES_PER_PLAYER) {
            java.util.List<Integer> lives = new java.util.ArrayList<>(mine.size());
            // The lifetimes are in the same order as the circles, so the returned index maps
            // straight back to a circle.
            for (HealingCircleEntity c : mine) lives.add(c.lifetime());
            int replace = RegrowRules.indexToReplace(lives);
            if (replace >= 0) mine.get(replace).pop();
        }
        data.pool().drain(RegrowRules.CIRCLE_COST);
        // Centred on the aimed block and one block up, so the circle sits on its top face. Block
        // (10, 64, -3) gives (10.5, 65.0, -2.5).
        HealingCircleEntity circle = new HealingCircleEntity(serverLevel, player,
                ground.m_123341_() + 0.5, ground.m_123342_() + 1.0, ground.m_123343_() + 0.5,
                level);
        serverLevel.m_7967_(circle);
        ring(serverLevel, circle);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.regrow_circle_placed"), true);
        PlayerMoonlightHandler.sync(player, data);
        return true;
    }

    /** White ring marking the circle's footprint. */
    private static void ring(ServerLevel level, HealingCircleEntity circle) {
        double r = RegrowRules.circleRadius(circle.spellLevel());
        // 40 particles evenly spaced, one every 9 degrees, drawn 0.1 above the circle's position.
        for (int i = 0; i < 40; i++) {
            double a = 2 * Math.PI * i / 40.0;
            level.m_8767_(ParticleTypes.f_123810_,
                    circle.m_20185_() + Math.cos(a) * r, circle.m_20186_() + 0.1,
                    circle.m_20189_() + Math.sin(a) * r, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    /**
     * Returns {@code true} once per (target, gameTime) — the shared
     * healing regulator, so no single entity receives more than one
     * healing event per tick no matter how many circles touch it.
     */
    public static boolean claim(UUID target, long gameTime) {
        // A new game time resets the set. It holds only the current tick's targets and never grows
        // past them.
        if (gameTime != claimedTick) {
            claimedTick = gameTime;
            claimedThisTick.clear();
        }
        // Set.add returns false on a repeat, which makes every later claim in the same tick fail.
        return claimedThisTick.add(target);
    }
    private static long claimedTick = Long.MIN_VALUE;
    private static final java.util.Set<UUID> claimedThisTick = new java.util.HashSet<>();

    /** Pops every circle within {@code radius} blocks of the player; returns how many. */
    public static int purgeNear(ServerPlayer player, double radius) {
        int popped = 0;
        for (HealingCircleEntity circle
                : circlesNear(player.m_9236_(), player.m_20182_(), radius * radius)) {
            circle.pop();
            popped++;
        }
        return popped;
    }

    /** Circles in the given level within the squared radius of a point. */
    public static List<HealingCircleEntity> circlesNear(net.minecraft.world.level.Level level,
                                                        net.minecraft.world.phys.Vec3 center,
                                                        double radiusSqr) {
        // Scans the whole registry rather than one owner's list, since the
        // caller asks "which circles overlap this point", not "whose".
        java.util.List<HealingCircleEntity> found = new java.util.ArrayList<>();
        for (HealingCircleEntity circle : allCircles()) {
            // The "not greater" form includes a circle exactly on the radius, and also includes
            // one whose distance compares as NaN.
            if (circle.m_9236_() == level
                    && !(circle.m_20182_().m_82557_(center) > radiusSqr)) {
                found.add(circle);
            }
        }
        return found;
    }

    private static java.util.List<HealingCircleEntity> allCircles() {
        java.util.List<HealingCircleEntity> all = new java.util.ArrayList<>();
        for (java.util.List<HealingCircleEntity> list : BY_OWNER.values()) {
            for (HealingCircleEntity circle : list) {
                // Removed circles are skipped but left in the registry. Pruning happens only in
                // circlesOf.
                if (!circle.m_213877_()) all.add(circle);
            }
        }
        return all;
    }

    /** Drops every circle from the tracker. */
    public static void clear() {
        // Resetting the tick marker too means the first claim after clearing starts a fresh set.
        BY_OWNER.clear();
        claimedThisTick.clear();
        claimedTick = Long.MIN_VALUE;
    }
}
