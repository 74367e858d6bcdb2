/*
 * Keeps a list of entries, each holding one caster's shadow UUIDs and the monster UUIDs captured
 * near that caster. Each level's tick prunes shadows that can no longer be found, drops entries
 * that are empty or expired, rescans for monsters around the owner every REDIRECT_RESCAN_INTERVAL
 * ticks, and points every tracked live monster at its nearest live shadow. Monsters are added only
 * by scans and removed once they are gone or dead.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.ShadowCloneRules;
import com.mivolia.magic.entity.ShadowCloneEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;

/**
 * Redirects hostile mobs near a Shadow Clone caster onto the caster's
 * short-lived shadow entities.
 */
public final class ShadowDecoys {

    private static final class Entry {
        final ServerLevel level;
        final UUID owner;
        /**
         * Linked hash sets drop duplicate UUIDs across rescans and keep insertion order, so
         * nearestShadow favours the earliest shadow on ties.
         */
        final Set<UUID> shadows = new LinkedHashSet<>();
        final Set<UUID> mobs = new LinkedHashSet<>();
        final long expiresAt;
        long lastScan;

        Entry(ServerLevel level, UUID owner, long expiresAt) {
            this.level = level;
            this.owner = owner;
            this.expiresAt = expiresAt;
            // Far in the past so the first tick rescans without overflowing the subtraction
            this.lastScan = -4611686018427387904L;
        }
    }

    private static final List<Entry> ACTIVE = new ArrayList<>();

    private ShadowDecoys() { throw new AssertionError("No instances."); }

    public static void register(ServerLevel level, ServerPlayer owner,
                                List<ShadowCloneEntity> shadows, int lifetimeTicks) {
        // Expiry is the current time plus the lifetime; for example, 1000 + 200 gives 1200, and
        // the entry is dropped on the first tick after 1200.
        Entry entry = new Entry(level, owner.m_20148_(), level.m_46467_() + lifetimeTicks);
        for (ShadowCloneEntity shadow : shadows) entry.shadows.add(shadow.m_20148_());
        // The initial scan captures nearby monsters before the first tick.
        rescan(level, entry);
        ACTIVE.add(entry);
    }

    public static void clear() { ACTIVE.clear(); }

    /**
     * Dissipates every shadow and removes every entry belonging to the owner; each shadow is
     * looked up in its own entry's level.
     */
    public static void dissolveFor(UUID owner) {
        if (ACTIVE.isEmpty()) return;
        Iterator<Entry> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (!entry.owner.equals(owner)) continue;
            for (UUID id : entry.shadows) {
                if (entry.level.m_8791_(id) instanceof ShadowCloneEntity shadow) shadow.dissipate();
            }
            it.remove();
        }
    }

    public static void tick(ServerLevel level) {
        if (ACTIVE.isEmpty()) return;
        long now = level.m_46467_();
        Iterator<Entry> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            // Each level's tick handles only entries made in that level.
            if (entry.level != level) continue;
            // Shadows that can no longer be found as clones in this level are pruned before the
            // emptiness check.
            entry.shadows.removeIf(id -> !(level.m_8791_(id) instanceof ShadowCloneEntity));
            if (entry.shadows.isEmpty() || entry.expiresAt < now) { it.remove(); continue; }
            if (now - entry.lastScan >= ShadowCloneRules.REDIRECT_RESCAN_INTERVAL) {
                entry.lastScan = now;
                rescan(level, entry);
            }
            applyTargets(level, entry);
        }
    }

    private static void rescan(ServerLevel level, Entry entry) {
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(entry.owner);
        // An offline owner, or one in another level, adds no monsters, but monsters already
        // tracked are still redirected.
        if (owner == null || owner.m_9236_() != level) return;
        AABB box = owner.m_20191_().m_82400_(ShadowCloneRules.REDIRECT_RADIUS);
        for (Monster monster : level.m_45976_(Monster.class, box)) {
            entry.mobs.add(monster.m_20148_());
        }
    }

    private static void applyTargets(ServerLevel level, Entry entry) {
        Iterator<UUID> mobIterator = entry.mobs.iterator();
        while (mobIterator.hasNext()) {
            UUID id = mobIterator.next();
            // Monsters that are missing, of another type, or dead stop being tracked.
            if (!(level.m_8791_(id) instanceof Monster monster) || !monster.m_6084_()) {
                mobIterator.remove();
                continue;
            }
            LivingEntity target = nearestShadow(level, entry, monster);
            // Sets the target only when it changes, so a monster already on its nearest shadow is
            // left alone.
            if (target != null && monster.m_5448_() != target) monster.m_6710_(target);
        }
    }

    private static LivingEntity nearestShadow(ServerLevel level, Entry entry, Entity from) {
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (UUID id : entry.shadows) {
            if (!(level.m_8791_(id) instanceof ShadowCloneEntity shadow) || !shadow.m_6084_()) continue;
            // Squared distance is enough for comparing; with strict <, the first of several equal
            // shadows is kept.
            double distance = shadow.m_20280_(from);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = shadow;
            }
        }
        return best;
    }
}
