package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.HealingSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.HealingSpriteEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

/**
 * Per-owner registry of healing sprites.
 *
 * <p>Each player is capped at a per-level number of active sprites (see
 * {@link HealingSpriteRules#maxSprites}). Sprites are tracked newest-first;
 * when a summon overflows the cap, the <em>oldest</em> are dismissed.
 * Sprites can also be moved to their owner's current dimension.
 */
public final class HealingSpriteService {

    private HealingSpriteService() {
        throw new AssertionError("No instances.");
    }

    /** A registered sprite and the time it was summoned. */
    private record Active(UUID sprite, long summonedAt) {}

    /**
     * Newest summon time first. Equal times are ordered by the reversed UUID string, so which
     * sprite counts as oldest, and is dismissed, is deterministic.
     */
    private static final Comparator<Active> NEWEST_FIRST =
            Comparator.comparingLong(Active::summonedAt).reversed()
                    .thenComparing(a -> a.sprite().toString(), Comparator.reverseOrder());

    /**
     * The map is concurrent, but each list is a plain ArrayList. Every access to a list
     * synchronises on that list.
     */
    private static final Map<UUID, List<Active>> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Records that {@code sprite} was just summoned and enforces the cap:
     * if the owner now has more sprites than their level allows, the
     * oldest are dismissed.
     */
    public static void register(HealingSpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return;
        List<Active> list = ACTIVE.computeIfAbsent(owner, k -> new ArrayList<>());
        MinecraftServer server = sprite.m_20194_();
        synchronized (list) {
            // A sprite registered again replaces its own entry instead of adding a duplicate.
            list.removeIf(a -> a.sprite().equals(sprite.m_20148_()));
            list.add(new Active(sprite.m_20148_(), sprite.summonedAt()));
            // Sorted by summonedAt rather than insertion order, so a re-registered sprite keeps
            // its age.
            list.sort(NEWEST_FIRST);
            // The cap comes from the new sprite's level, so a summon at a lower level can dismiss
            // several older sprites at once.
            enforceCapLocked(owner, sprite.spellLevel(), server);
        }
    }

    /** Removes a sprite from the registry. */
    public static void unregister(HealingSpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return;
        List<Active> list = ACTIVE.get(owner);
        if (list == null) return;
        synchronized (list) {
            list.removeIf(a -> a.sprite().equals(sprite.m_20148_()));
        }
    }

    /**
     * {@code true} iff {@code sprite} is among its owner's newest N
     * registered sprites, where N = {@link HealingSpriteRules#maxSprites}
     * at the sprite's current level.
     */
    public static boolean isActive(HealingSpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return false;
        List<Active> list = ACTIVE.get(owner);
        if (list == null) return false;
        synchronized (list) {
            // Read the cap at check time so a level change applies at once.
            int cap = HealingSpriteRules.maxSprites(sprite.spellLevel());
            // Only the first cap entries are active. With a cap of 2 and three registered, the
            // oldest is inactive even before enforcement removes it.
            int limit = Math.min(cap, list.size());
            for (int i = 0; i < limit; i++) {
                if (list.get(i).sprite().equals(sprite.m_20148_())) return true;
            }
            return false;
        }
    }

    /** Number of registered sprites owned by the player. */
    public static int count(ServerPlayer player) {
        if (player == null) return 0;
        List<Active> list = ACTIVE.get(player.m_20148_());
        if (list == null) return 0;
        synchronized (list) {
            return list.size();
        }
    }

    /**
     * The sprite's slot index (0..{@code count-1}): the oldest sprite gets
     * slot 0. Result 0 when the sprite is unregistered.
     */
    public static int slotOf(HealingSpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return 0;
        List<Active> list = ACTIVE.get(owner);
        if (list == null) return 0;
        synchronized (list) {
            // The list is newest-first, so the slot is the mirrored index:
            // the newest (index 0) maps to slot count-1, the oldest to slot 0.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).sprite().equals(sprite.m_20148_())) {
                    // With three sprites, the newest (index 0) gets slot 2 and the oldest (index
                    // 2) gets slot 0.
                    return list.size() - 1 - i;
                }
            }
            // An unregistered sprite shares slot 0 with the oldest one.
            return 0;
        }
    }

    /** Resolves a sprite entity from its registry UUID in any loaded level. */
    @Nullable
    private static HealingSpriteEntity locate(MinecraftServer server, UUID id) {
        if (server == null) return null;
        // Levels are scanned in server order, and the first match wins.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(id) instanceof HealingSpriteEntity sprite) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * The player's registered sprites that are loaded, resolved to live
     * entities, newest first. The cap is not applied here.
     */
    public static List<HealingSpriteEntity> activeFor(ServerPlayer player) {
        List<HealingSpriteEntity> result = new ArrayList<>();
        if (player == null) return result;
        List<Active> list = ACTIVE.get(player.m_20148_());
        if (list == null) return result;
        List<Active> snapshot;
        synchronized (list) {
            // The copy is taken under the lock so the entity lookups below run without holding it.
            snapshot = new ArrayList<>(list);
        }
        for (Active active : snapshot) {
            HealingSpriteEntity sprite = locate(player.m_20194_(), active.sprite());
            if (sprite != null) result.add(sprite);
        }
        return result;
    }

    /**
     * Applies the spellbook {@code level} to every loaded sprite owned by
     * {@code player}, then enforces the cap for that level.
     */
    public static void applyLevel(ServerPlayer player, SpellLevel level) {
        if (player == null || level == null) return;
        for (HealingSpriteEntity sprite : activeFor(player)) {
            sprite.applyLevel(level);
        }
        // Enforcement runs even when no sprite is loaded. Unloaded sprites over the cap are only
        // dropped from the list.
        enforceCap(player.m_20148_(), level, player.m_20194_());
    }

    /**
     * Moves every sprite the player owns in {@code fromKey} to the
     * player's current dimension.
     */
    public static void followThroughDimension(ServerPlayer player,
                                               ResourceKey<Level> fromKey) {
        if (player == null || fromKey == null) return;
        List<Active> list = ACTIVE.get(player.m_20148_());
        if (list == null) return;
        ServerLevel from = player.m_20194_().m_129880_(fromKey);
        if (from == null) return; // Source dimension missing: nothing to follow.
        List<Active> snapshot;
        synchronized (list) {
            snapshot = new ArrayList<>(list);
        }
        // Iterates a snapshot because transferToOwner calls register, which locks and rewrites
        // this same list.
        for (Active active : snapshot) {
            if (from.m_8791_(active.sprite())
                    instanceof HealingSpriteEntity sprite) {
                transferToOwner(sprite, player);
            }
        }
    }

    /**
     * Moves one owned sprite to the owner's current dimension, copying its
     * state onto a new entity placed beside the owner.
     */
    public static boolean transferToOwner(HealingSpriteEntity sprite,
                                           ServerPlayer owner) {
        if (sprite == null || owner == null) return false;
        // Nothing to move when the sprite is already removed or already in the owner's level.
        if (sprite.m_213877_() || sprite.m_9236_() == owner.m_9236_()) return false;
        if (!(owner.m_9236_() instanceof ServerLevel destination)
                || !ForgeHooks.onTravelToDimension(sprite, destination.m_46472_())) {
            return false;
        }
        net.minecraft.world.entity.Entity moved = sprite.m_6095_().m_20615_(destination);
        if (!(moved instanceof HealingSpriteEntity copy)) return false;

        // State is copied first, so the placement calls below override the copied values.
        copy.m_20361_(sprite);
        // The copy appears 1.2 blocks above the owner's position.
        copy.m_6034_(owner.m_20185_(), owner.m_20186_() + 1.2, owner.m_20189_());
        copy.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        copy.m_146922_(owner.m_146908_());
        copy.m_5616_(owner.m_146908_());
        copy.m_5618_(owner.m_146908_());
        destination.m_143334_(copy);
        // Registered before the original is removed. register replaces any entry with the same id,
        // so if the copy keeps the id, the owner's count is unchanged.
        register(copy);
        sprite.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.CHANGED_DIMENSION);
        destination.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                copy.m_20185_(), copy.m_20186_() + 0.5, copy.m_20189_(),
                12, 0.25, 0.25, 0.25, 0.03);
        return true;
    }

    /**
     * Dismisses any sprite over the cap for the given level, oldest first.
     * Expects the caller to hold the owner's list monitor.
     */
    private static void enforceCapLocked(UUID owner, SpellLevel level,
                                          MinecraftServer server) {
        List<Active> list = ACTIVE.get(owner);
        if (list == null) return;
        int cap = HealingSpriteRules.maxSprites(level);
        // The last index is the oldest because the list is newest-first. The loop repeats until
        // the list fits, so a cap of 0 empties it.
        while (list.size() > cap) {
            Active oldest = list.remove(list.size() - 1);
            HealingSpriteEntity sprite = locate(server, oldest.sprite());
            // Unloaded sprites leave the registry without being dismissed.
            if (sprite != null && sprite.m_9236_() instanceof ServerLevel spriteLevel) {
                sprite.dismissForCap(spriteLevel);
            }
        }
    }

    /** Takes the owner's list monitor and dismisses any sprite over the cap. */
    private static void enforceCap(UUID owner, SpellLevel level,
                                    MinecraftServer server) {
        if (owner == null) return;
        List<Active> list = ACTIVE.get(owner);
        if (list == null) return;
        synchronized (list) {
            enforceCapLocked(owner, level, server);
        }
    }

}
