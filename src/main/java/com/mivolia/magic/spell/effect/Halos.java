/*
 * Keeps an in-memory index of halo entities by owner UUID, plus each owner's immunity deadline
 * tick, in plain HashMaps with no locking. remember and forget maintain the index. halosOf also
 * drops removed entities and empty owners as it reads. halosNear and purgeNear search the halos of
 * every owner, not just the caller's.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.entity.MagicHaloEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player index of placed halos.
 */
public final class Halos {

    private static final Map<UUID, List<MagicHaloEntity>> BY_OWNER = new HashMap<>();
    private static final Map<UUID, Long> IMMUNE_UNTIL = new HashMap<>();//玩家短暂免疫的截止 tick。

    private Halos() {
        throw new AssertionError("No instances.");
    }

    public static void remember(MagicHaloEntity halo) {
        // Duplicates are not checked; remembering the same halo twice stores it twice.
        BY_OWNER.computeIfAbsent(halo.ownerId(), id -> new ArrayList<>()).add(halo);
    }

    public static void forget(MagicHaloEntity halo) {
        List<MagicHaloEntity> list = BY_OWNER.get(halo.ownerId());
        if (list == null) return;
        // Removes a single occurrence.
        list.remove(halo);
        if (list.isEmpty()) BY_OWNER.remove(halo.ownerId());//已空就移除这一项
    }

    public static List<MagicHaloEntity> halosOf(UUID owner) {
        List<MagicHaloEntity> entities = BY_OWNER.get(owner);
        if (entities == null) return List.of();//没有记录返回空的不可改列表
        // Prunes the stored list in place; the returned copy is immutable, so callers cannot
        // change the index through it.
        entities.removeIf(Entity::m_213877_);// 剔除已移除的光环
        if (entities.isEmpty()) {
            BY_OWNER.remove(owner);
            return List.of();
        }
        return List.copyOf(entities);
    }

    public static boolean immune(UUID owner, long now) {
        Long until = IMMUNE_UNTIL.get(owner);
        if (until == null) return false;
        // The deadline is exclusive: granted at tick 100, the deadline is 110, so the player is
        // immune at 109 and not at 110. An expired entry is deleted when it is read.
        if (until <= now) {
            IMMUNE_UNTIL.remove(owner);
            return false;
        }
        return true;
    }

    public static void grantImmunity(UUID owner, long now) {
        // A new grant overwrites the old deadline and restarts the window.
        IMMUNE_UNTIL.put(owner, now + 10L);
    }//（10 tick）

    public static int purgeNear(ServerPlayer player, double radius) {
        int cleared = 0;
        // The radius is squared to match the squared distances in halosNear. Halos of every owner
        // within range are popped, and each one adds to the count.
        for (MagicHaloEntity halo : halosNear(player.m_9236_(), player.m_20182_(), radius * radius)) {
            halo.pop();
            cleared++;
        }
        return cleared;
    }

    /**
     * Halos in the given level within the squared distance of {@code pos}.
     */
    public static List<MagicHaloEntity> halosNear(Level level, Vec3 pos, double maxDistSqr) {
        List<MagicHaloEntity> near = new ArrayList<>();
        for (MagicHaloEntity halo : allHalos()) { //allHalos() 先跨 BY_OWNER.values() 展平，再滤出未移除的
            // Compares level objects by identity.
            if (halo.m_9236_() != level) continue; //只看同一世界
            if (halo.m_20182_().m_82557_(pos) > maxDistSqr) continue;
            near.add(halo);
        }
        return near;
    }

    private static List<MagicHaloEntity> allHalos() {
        List<MagicHaloEntity> all = new ArrayList<>();
        for (List<MagicHaloEntity> list : BY_OWNER.values()) {
            for (MagicHaloEntity halo : list) {
                // Removed halos are skipped here but stay stored until halosOf or forget prunes
                // them.
                if (!halo.m_213877_()) all.add(halo);
            }
        }
        return all;
    }

    public static void clear() {
        BY_OWNER.clear();
        IMMUNE_UNTIL.clear();
    }
}
