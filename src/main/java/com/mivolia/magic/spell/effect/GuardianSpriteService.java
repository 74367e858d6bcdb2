/*
 * Keeps, for each owner UUID, a list of sprite entries (sprite UUID, summon tick, active flag),
 * and marks exactly one entry per non-empty list as active while the rest wait on standby.
 * register and unregister change a list while holding its lock. They re-sort it oldest first, trim
 * it to the cap, choose the active entry with ensureOneActiveLocked, then write the flags onto
 * loaded entities with pushWorkingFlagsLocked. Entities are found through locate, which searches
 * every server level, so a sprite that is not loaded keeps its entry but gets no flag. The map is
 * concurrent, and each list is guarded by synchronizing on the list itself.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.GuardianSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.GuardianSpriteEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/**
 * Registry of guardian sprites per owner. At most one sprite per owner is active;
 * the others stay on standby. Each owner's list is guarded by synchronizing on it.
 */
public final class GuardianSpriteService {
    private GuardianSpriteService() {
        throw new AssertionError("No instances.");
    }

    /**
     * Immutable registry row; changing the active flag means replacing the row in the list.
     */
    private record Entry(UUID sprite, long summonedAt, boolean active) {
    }

    /**
     * Index 0 in this order is what register trims first and evictOldest targets, and slotOf
     * reports positions in it.
     */
    private static final Comparator<Entry> OLDEST_FIRST = Comparator
            //列表按召唤时刻排，旧的在前；时刻相同再按 UUID 排。
            .comparingLong(Entry::summonedAt)
            .thenComparing(entry -> entry.sprite().toString());

    /**
     * A list is created once per owner and is only dropped by clear, so the same list object stays
     * usable as that owner's lock.
     */
    private static final Map<UUID, List<Entry>> BY_OWNER = new ConcurrentHashMap<>();

    @Nullable
    private static Entry find(List<Entry> list, UUID id) {
        // Linear scan by sprite UUID; null when the sprite has no entry.
        for (Entry e : list) if (e.sprite().equals(id)) return e;
        return null;
    }

    public static void register(GuardianSpriteEntity sprite) {
        // Sprites without an owner are never tracked.
        UUID owner = sprite.ownerId(); if (owner == null) return;
        List<Entry> list = BY_OWNER.computeIfAbsent(owner, o -> new ArrayList<>());
        net.minecraft.server.MinecraftServer server = sprite.m_20194_();

        synchronized (list) {
            Entry old = find(list, sprite.m_20148_());
            // A sprite that is already registered keeps the active flag the registry gave it,
            // whatever the entity reports, so reloading it neither steals nor drops the active
            // role; a new entry starts from the entity's own flag.
            boolean keepActive = old != null ? old.active() : sprite.isWorking();
            list.removeIf(e -> e.sprite().equals(sprite.m_20148_())); // 防重复登记
            list.add(new Entry(sprite.m_20148_(), sprite.summonedAt(), keepActive));
            list.sort(OLDEST_FIRST);
            while (list.size() > GuardianSpriteRules.maxSprites()) list.remove(0); // 超出上限时丢掉最旧的
            // The choice must be final before the flags are pushed, or loaded entities would get
            // an outdated flag.
            ensureOneActiveLocked(list, server);//保证只有一只 active
            pushWorkingFlagsLocked(list, server);
            Entry self = find(list, sprite.m_20148_());
            // A trimmed sprite is told it is not working even though it stays in the world.
            sprite.setWorking(self != null && self.active());
        }
    }

    public static void unregister(GuardianSpriteEntity sprite) {
        UUID owner = sprite.ownerId(); if (owner == null) return;
        List<Entry> list = BY_OWNER.get(owner); if (list == null) return;
        net.minecraft.server.MinecraftServer server = sprite.m_20194_();
        synchronized (list) {
            list.removeIf(e -> e.sprite().equals(sprite.m_20148_()));
            // If the removed sprite was the active one, none is left active, so the oldest
            // remaining entry (index 0) is promoted.
            ensureOneActiveLocked(list, server); // 待命灵补位
            pushWorkingFlagsLocked(list, server);
        }
    }

    public static boolean contains(GuardianSpriteEntity sprite) {
        UUID owner = sprite.ownerId(); if (owner == null) return false;
        List<Entry> list = BY_OWNER.get(owner); if (list == null) return false;
        synchronized (list) { return find(list, sprite.m_20148_()) != null; }
    }

    /** Whether the registry marks this sprite as the active one. */
    public static boolean isWorking(GuardianSpriteEntity sprite) {
        UUID owner = sprite.ownerId(); if (owner == null) return false;
        List<Entry> list = BY_OWNER.get(owner); if (list == null) return false;
        synchronized (list) { Entry e = find(list, sprite.m_20148_()); return e != null && e.active(); }//注册表找不到这只灵 → 答 false。
    }

    public static int count(ServerPlayer player) {
        if (player == null) return 0;
        // Keyed by the player's UUID, which is the same value sprites return from ownerId.
        List<Entry> list = BY_OWNER.get(player.m_20148_()); if (list == null) return 0;
        synchronized (list) { return list.size(); }
    }

    /** 召唤顺序下标，0=最早；没登记返 0。 */
    public static int slotOf(GuardianSpriteEntity sprite) {
        UUID owner = sprite.ownerId(); if (owner == null) return 0;
        List<Entry> list = BY_OWNER.get(owner); if (list == null) return 0;
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) if (list.get(i).sprite().equals(sprite.m_20148_())) return i;
            return 0;
        }
    }

    /** 满员时移除最早召唤的一只，给新灵腾位。 */
    public static void evictOldest(ServerPlayer player) {
        if (player == null) return;
        List<Entry> list = BY_OWNER.get(player.m_20148_()); if (list == null) return;

        Entry oldest;
        synchronized (list) {
            // Eviction only happens at or above the cap; the isEmpty check matters only when the
            // cap is zero or less.
            if (list.size() < GuardianSpriteRules.maxSprites()) return; // 还没满不用 evict
            if (list.isEmpty()) return;
            // The oldest entry is read under the lock, but the lock is released before the entity
            // lookup and dismissal below.
            oldest = list.get(0);
        }
        GuardianSpriteEntity loaded = locate(player.m_20194_(), oldest.sprite());
        if (loaded != null && loaded.m_9236_() instanceof ServerLevel sl) {
            // A loaded sprite is dismissed through the entity itself; its registry entry is not
            // touched here.
            loaded.dismissForCap(sl);
        } else {
            // 没有加载 — 直接从注册表清掉这一槽
            synchronized (list) {
                list.remove(oldest);
                ensureOneActiveLocked(list, player.m_20194_());
                pushWorkingFlagsLocked(list, player.m_20194_());
            }
        }
    }

    public static List<GuardianSpriteEntity> loadedFor(ServerPlayer player) {
        List<GuardianSpriteEntity> out = new ArrayList<>();
        if (player == null) return out;
        List<Entry> list = BY_OWNER.get(player.m_20148_()); if (list == null) return out;
        List<Entry> snapshot;
        // Copy under the lock so the level scans in locate run without holding it.
        synchronized (list) { snapshot = new ArrayList<>(list); }
        for (Entry e : snapshot) {
            GuardianSpriteEntity s = locate(player.m_20194_(), e.sprite());
            if (s != null) out.add(s);
        }
        return out;
    }

    /** 所有主人当前 active 且已加载的灵（以 {@link #isWorking} 为准）。 */
    public static List<GuardianSpriteEntity> workingSprites(net.minecraft.server.MinecraftServer server) {
        List<GuardianSpriteEntity> out = new ArrayList<>();
        if (server == null) return out;

        // Each owner's list is copied under its own lock, one owner at a time.
        for (Map.Entry<UUID, List<Entry>> bucket : BY_OWNER.entrySet()) {
            List<Entry> list = bucket.getValue();
            List<Entry> snap;
            synchronized (list) { snap = new ArrayList<>(list); }
            for (Entry e : snap) {
                if (!e.active()) continue; // 待命灵跳过
                GuardianSpriteEntity s = locate(server, e.sprite());
                // isWorking re-reads the registry, so an entry that was demoted after the copy was
                // taken is left out.
                if (s != null && isWorking(s)) out.add(s);
            }
        }
        return out;
    }

    public static void applyLevel(ServerPlayer player, SpellLevel level) {
        if (player == null || level == null) return;
        // Only loaded sprites receive the new level.
        for (GuardianSpriteEntity s : loadedFor(player)) s.applyLevel(level);
    }

    public static void followThroughDimension(ServerPlayer player, ResourceKey<Level> fromKey) {

        if (player == null || fromKey == null) return;
        List<Entry> list = BY_OWNER.get(player.m_20148_()); if (list == null) return;
        // If the departure level is not present on the server, nothing moves.
        ServerLevel from = player.m_20194_().m_129880_(fromKey); if (from == null) return;

        List<Entry> snapshot;
        synchronized (list) { snapshot = new ArrayList<>(list); }
        for (Entry e : snapshot) {
            // Only sprites still in the departure level are moved; sprites of this owner in other
            // levels stay where they are.
            if (from.m_8791_(e.sprite()) instanceof GuardianSpriteEntity s) transferToOwner(s, player);
        }
    }

    /** Remove the sprite from its level and recreate it beside the owner in the owner's level. */
    public static boolean transferToOwner(GuardianSpriteEntity sprite, ServerPlayer player) {
        // Every early return leaves the sprite untouched.
        if (sprite == null || player == null || sprite.m_213877_() || sprite.m_9236_() == player.m_9236_()) return false;//已移除或本来就在同一维度
        if (!(player.m_9236_() instanceof ServerLevel to)) return false; // 目的地不是服务端世界
        // If the Forge travel event is cancelled, the sprite stays where it is.
        if (!ForgeHooks.onTravelToDimension(sprite, to.m_46472_())) return false;// 被事件取消

        // If no copy is produced, or it is not a guardian sprite, false is returned and the
        // original stays.
        Entity copy = sprite.m_6095_().m_20615_(to); // 同一 EntityType，在新世界造个新实体

        if (copy instanceof GuardianSpriteEntity n) {
            n.m_20361_(sprite);//复制旧实体的数据
            // 1.2 blocks above the owner's position.
            n.m_6034_(player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_());//落在主人身边
            n.m_20256_(Vec3.f_82478_);// 落地没惯性
            n.m_146922_(player.m_146908_());// 朝向跟主人
            n.m_5616_(player.m_146908_());
            n.m_5618_(player.m_146908_());
            to.m_143334_(n); // 直接放入新维度
            // Registration happens while the old entity still exists; if the copy's UUID already
            // has an entry, register keeps that entry's active flag.
            register(n);
            sprite.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);// 旧实体移除，同 UUID 不并存
            to.m_8767_(ParticleTypes.f_123810_, n.m_20185_(), n.m_20186_() + 0.5, n.m_20189_(),
                    12, 0.25, 0.25, 0.25, 0.03);
            return true;
        }
        return false;
    }

    /**
     * Drops every owner's list; loaded entities keep the last working flag they were given.
     */
    public static void clear() { BY_OWNER.clear(); }

    private static void ensureOneActiveLocked(List<Entry> list, net.minecraft.server.MinecraftServer server) {
        if (list.isEmpty()) return;
        Entry best = null; // oldest active entry
        // Picks the active entry with the smallest summon tick; because the comparison is strict,
        // a tie keeps the entry found first. Example: A(100, standby), B(120, active), C(150,
        // active) gives B, and C is switched to standby.
        for (Entry e : list) if (e.active() && (best == null || e.summonedAt() < best.summonedAt())) best = e;
        if (best == null) best = list.get(0); // none active -> first in list takes it
        for (int i = 0; i < list.size(); i++) {
            Entry e = list.get(i);
            boolean want = e.sprite().equals(best.sprite()); //只有选中的那一只 active，其他一律 active=false
            // Rows that already have the wanted flag are left as they are.
            if (e.active() != want) list.set(i, new Entry(e.sprite(), e.summonedAt(), want));
        }
    }

    private static void pushWorkingFlagsLocked(List<Entry> list, net.minecraft.server.MinecraftServer server) {
        for (Entry e : list) {
            // With a null server, locate finds nothing, so no entity flags change.
            GuardianSpriteEntity s = locate(server, e.sprite());
            if (s != null) s.setWorking(e.active());//把 active 状态写回已加载的实体
        }
    }

    @Nullable
    private static GuardianSpriteEntity locate(net.minecraft.server.MinecraftServer server, UUID id) {
        if (server == null || id == null) return null;
        // Searches every level and returns the first match, so each lookup costs one search per
        // level.
        for (ServerLevel w : server.m_129785_()) {
            if (w.m_8791_(id) instanceof GuardianSpriteEntity s) return s;
        } return null; // unloaded / removed => absent
    }
}
