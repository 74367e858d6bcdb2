/*
 * Tracks at most one active nanny sprite per owner UUID, storing the sprite's UUID and summon tick
 * in a concurrent map. Registration keeps whichever sprite is newer by summon tick, with the UUID
 * string as tie-breaker, while unregistering and the active check only act when the stored sprite
 * UUID matches the given sprite. Lookups turn the stored UUID back into a live entity by searching
 * the player's current level first and then every other server level. Following a player across
 * dimensions makes a copy of the sprite in the player's level, registers the copy, then removes
 * the original.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.NannySpriteEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/**
 * Runtime registry for player-owned nanny sprites.
 */
public final class NannySpriteService {

    private NannySpriteService() { throw new AssertionError("No instances."); }

    /**
     * The summon tick decides which entry wins in newer, and record equality is what lets
     * remove(owner, active) match exactly the value that was read.
     */
    private record Active(UUID sprite, long summonedAt) {}

    /**
     * Holds one entry per owner UUID and is shared by every caller of this class.
     */
    private static final Map<UUID, Active> ACTIVE = new ConcurrentHashMap<>();

    public static void register(NannySpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return;
        Active incoming = new Active(sprite.m_20148_(), sprite.summonedAt());
        // merge inserts when the owner has no entry, otherwise keeps the newer of the two; for
        // example an old entry at tick 100 is replaced by an incoming one at tick 120, but
        // re-registering a sprite from tick 80 leaves the tick-100 entry in place.
        ACTIVE.merge(owner, incoming, (old, neu) -> newer(neu, old) ? neu : old);
    }

    public static void unregister(NannySpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return;
        Active active = ACTIVE.get(owner);
        if (active != null && active.sprite().equals(sprite.m_20148_())) {
            // The two-argument remove only deletes if the mapping still equals the value read
            // above, so an entry that replaced it between the get and the remove survives.
            ACTIVE.remove(owner, active);
        }
    }

    public static boolean isActive(NannySpriteEntity sprite) {
        UUID owner = sprite.ownerId();
        if (owner == null) return false;
        Active active = ACTIVE.get(owner);
        return active != null && active.sprite().equals(sprite.m_20148_());
    }

    private static boolean newer(Active a, Active b) {
        if (a.summonedAt() != b.summonedAt()) return a.summonedAt() > b.summonedAt();
        // When both summon ticks are equal, the lexicographically larger UUID string wins, so the
        // result is the same whatever order the two sprites register in.
        return a.sprite().toString().compareTo(b.sprite().toString()) > 0;
    }

    public static @Nullable NannySpriteEntity locate(ServerPlayer player, UUID id) {
        // The player's own level is searched first because that is where the sprite usually is.
        if (player.m_284548_().m_8791_(id) instanceof NannySpriteEntity sprite) return sprite;
        for (ServerLevel other : player.m_20194_().m_129785_()) {
            // Skips the level already searched above.
            if (other == player.m_284548_()) continue;
            if (other.m_8791_(id) instanceof NannySpriteEntity found) return found;
        }
        return null;
    }

    public static @Nullable NannySpriteEntity activeFor(ServerPlayer player) {
        Active active = ACTIVE.get(player.m_20148_());
        return active == null ? null : locate(player, active.sprite());
    }

    public static void applyLevel(ServerPlayer player, SpellLevel level) {
        NannySpriteEntity sprite = activeFor(player);
        if (sprite != null) sprite.applyLevel(level);
    }

    public static void followThroughDimension(ServerPlayer player, ResourceKey<Level> fromKey) {
        Active active = ACTIVE.get(player.m_20148_());
        if (active == null) return;
        ServerLevel from = player.m_20194_().m_129880_(fromKey);
        if (from == null) return;
        // Only a sprite still in the level the player left is moved; if it is not found there,
        // nothing happens.
        if (from.m_8791_(active.sprite()) instanceof NannySpriteEntity nanny) {
            transferToOwner(nanny, player);
        }
    }

    public static boolean transferToOwner(NannySpriteEntity nanny, ServerPlayer player) {
        // Refuses a sprite that was already removed or that already shares the player's level.
        if (nanny.m_213877_() || nanny.m_9236_() == player.m_9236_()) return false;
        if (!(player.m_9236_() instanceof ServerLevel destination)) return false;
        // Forge's travel hook can veto the move, in which case the sprite stays where it is.
        if (!ForgeHooks.onTravelToDimension(nanny, destination.m_46472_())) return false;

        // Creates a new entity of the sprite's type in the destination level; any other result is
        // rejected.
        Entity moved = nanny.m_6095_().m_20615_(destination);
        if (!(moved instanceof NannySpriteEntity copy)) return false;

        // The original's data is copied first, so the position, motion and rotation set below
        // override the copied values.
        copy.m_20361_(nanny);
        // Places the copy 1.2 blocks above the player's feet with zero motion, facing the player's
        // yaw.
        copy.m_6034_(player.m_20185_(), player.m_20186_() + 1.2D, player.m_20189_());
        copy.m_20256_(Vec3.f_82478_);
        copy.m_146922_(player.m_146908_());
        copy.m_5616_(player.m_146908_());
        copy.m_5618_(player.m_146908_());

        destination.m_143334_(copy);
        // Registers the copy under the owner before the original is removed for changing
        // dimension.
        register(copy);
        nanny.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        destination.m_8767_(ParticleTypes.f_123810_,
                copy.m_20185_(), copy.m_20186_() + 0.5D, copy.m_20189_(), 12, 0.25D, 0.25D, 0.25D, 0.03D);
        return true;
    }
}
