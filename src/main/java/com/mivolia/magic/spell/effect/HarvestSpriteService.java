package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.HarvestSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.HarvestSpriteEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Owner-aware bookkeeping for every harvest sprite alive in a server:
 * registry keyed by owner, sprite resolution across the current and
 * every other loaded level, level application to every owned sprite,
 * and the pending bind request state.
 */
public final class HarvestSpriteService {

    private HarvestSpriteService() {
        throw new AssertionError("No instances.");
    }

    /** owner → set of their live sprites. */
    private static final Map<UUID, Set<UUID>> OWNED = new ConcurrentHashMap<>();
    /** player → pending bind request. */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    /** A recorded bind request. */
    private record Pending(UUID sprite, String spell, long since) {}

    /** Records a sprite in its owner's set (idempotent). */
    public static void register(HarvestSpriteEntity sprite) {
        // Sprites without an owner are never tracked, so they count toward no cap and get no level
        // updates.
        if (sprite.ownerId() == null) return;
        OWNED.computeIfAbsent(sprite.ownerId(),
                k -> ConcurrentHashMap.newKeySet()).add(sprite.m_20148_());
    }

    /** Removes a sprite from its owner's set; clears pending requests for it. */
    public static void unregister(HarvestSpriteEntity sprite) {
        if (sprite.ownerId() == null) return;
        Set<UUID> set = OWNED.get(sprite.ownerId());
        if (set == null) return;
        set.remove(sprite.m_20148_());
        // Empty sets are dropped so a missing key means zero sprites for countFor and hasAny.
        if (set.isEmpty()) OWNED.remove(sprite.ownerId());
        // Scans every player's request, so a pending bind on this sprite is dropped whoever made
        // it.
        PENDING.values().removeIf(p -> p.sprite().equals(sprite.m_20148_()));
    }

    /** Live sprite count for an owner (registry view). */
    public static int countFor(UUID owner) {
        Set<UUID> set = OWNED.get(owner);
        return set == null ? 0 : set.size();
    }

    public static boolean hasAny(UUID owner) {
        return countFor(owner) > 0;
    }

    /**
     * Resolves a sprite entity by id across the player's current
     * level and every other loaded level.
     */
    @Nullable
    public static HarvestSpriteEntity locate(ServerPlayer player, UUID id) {
        // The player's current level is tried first. Other levels are searched only on a miss.
        if (player.m_284548_().m_8791_(id) instanceof HarvestSpriteEntity s) return s;
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            // This level was already queried above.
            if (level == player.m_284548_()) continue;
            if (level.m_8791_(id) instanceof HarvestSpriteEntity s) return s;
        }
        // Null when the sprite is loaded in no level, even if it is still in the registry.
        return null;
    }

    // ----- level fan-out --------------------------------------------------

    /** Applies a spellbook level to every sprite the player owns. */
    public static void applyLevel(ServerPlayer player, SpellLevel level) {
        Set<UUID> ids = OWNED.get(player.m_20148_());
        if (ids == null || level == null) return;
        // Iterates a copy so concurrent register or unregister cannot disturb the loop. Sprites
        // that do not resolve keep their old level.
        for (UUID id : List.copyOf(ids)) {
            HarvestSpriteEntity sprite = locate(player, id);
            if (sprite != null) sprite.applyLevel(level);
        }
    }

    // ----- bind request ---------------------------------------------------

    /** Opens a bind window for the given sprite. */
    public static void selectForBind(ServerPlayer player, HarvestSpriteEntity sprite,
                                     MoonlightPlayerData data) {
        // One request per player, so a new selection replaces any earlier one. String.valueOf
        // turns a null spell into "null", so playerTick can compare without null checks.
        PENDING.put(player.m_20148_(),
                new Pending(sprite.m_20148_(),
                        String.valueOf(data.selectedSpell()),
                        player.m_9236_().m_46467_()));
    }

    /** The still-valid pending sprite for a player, else null (prunes stale). */
    @Nullable
    public static HarvestSpriteEntity pendingSprite(ServerPlayer player) {
        Pending p = PENDING.get(player.m_20148_());
        if (p == null) return null;
        long now = player.m_9236_().m_46467_();
        // Expiry needs strictly more than the timeout. For example, a timeout of 100 ticks
        // starting at 1000 is still valid at 1100 and expires at 1101.
        if (now - p.since() > HarvestSpriteRules.BIND_TIMEOUT_TICKS) {
            PENDING.remove(player.m_20148_());
            return null;
        }
        HarvestSpriteEntity sprite = locate(player, p.sprite());
        // A sprite that resolves but is already flagged removed counts as gone.
        if (sprite == null || sprite.m_213877_()) {
            PENDING.remove(player.m_20148_());
            return null;
        }
        return sprite;
    }

    /** Clears a player's pending bind request. */
    public static void clearPending(ServerPlayer player) {
        PENDING.remove(player.m_20148_());
    }

    /**
     * Cancel checks driven off the player tick: changing the selected
     * spell or letting the window lapse drops the request.
     */
    public static void playerTick(ServerPlayer player, MoonlightPlayerData data) {
        Pending p = PENDING.get(player.m_20148_());
        if (p == null) return;
        // Checked before the timeout, so a spell switch reports cancellation even when the window
        // has also lapsed.
        if (!p.spell().equals(String.valueOf(data.selectedSpell()))) {
            PENDING.remove(player.m_20148_());
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.harvest_sprite_bind_cancelled"), true);
            return;
        }
        if (player.m_9236_().m_46467_() - p.since() > HarvestSpriteRules.BIND_TIMEOUT_TICKS) {
            PENDING.remove(player.m_20148_());
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.harvest_sprite_bind_timeout"), true);
        }
    }
}
