package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.MoonPhantomRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.MoonPhantomEntity;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.SpellService;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/**
 * Orchestrates Moon Phantoms on the server: keeps a per-owner registry of live phantoms, fills
 * them from the owner's pool each tick, makes them follow the owner, and handles casting and
 * draining.
 */
public final class MoonPhantomEffect {

    private MoonPhantomEffect() {
        throw new AssertionError("No instances.");
    }

    /** Maps each owner to the UUIDs of every live phantom they own (across all dimensions). */
    private static final Map<UUID, Set<UUID>> OWNED = new ConcurrentHashMap<>();

    /** World height (blocks) of the following orb above the owner's feet. */
    private static final double FOLLOW_HEIGHT_ABOVE_OWNER = 1.5D;

    /** Ticks between repeated particle stream lines from phantom to player. */
    private static final int STREAM_INTERVAL_TICKS = 4;

    /** Duration for each drawn particle line; longer than the interval keeps a continuous stream. */
    private static final int STREAM_DURATION_TICKS = 6;

    /** Range for the moonlight stream particles. Players outside never see them. */
    private static final double STREAM_VISIBLE_RANGE = 48.0D;

    /**
     * OWNED holds UUIDs, not entities; every use resolves them through locate. Phantoms without an
     * owner are never tracked, and registering the same one twice changes nothing, since the value
     * is a set.
     */
    public static void register(MoonPhantomEntity phantom) {
        if (phantom.ownerId() == null) return;
        OWNED.computeIfAbsent(phantom.ownerId(), ignored -> ConcurrentHashMap.newKeySet())
                .add(phantom.m_20148_());
    }

    public static void unregister(MoonPhantomEntity phantom) {
        Set<UUID> set = OWNED.get(phantom.ownerId());
        if (set == null) return;
        set.remove(phantom.m_20148_());
        if (set.isEmpty()) {
            // Emptied sets are dropped so no key stays behind for an owner with no phantoms.
            OWNED.remove(phantom.ownerId());
        }
    }

    /**
     * Runs once per tick per online player: tops up every owned phantom from the owner's pool
     * and, once following is unlocked, keeps each one with the owner.
     */
    public static void ownerTick(ServerPlayer player, MoonlightPlayerData data) {
        // The owner's set is a concurrent key set. A transfer during this loop calls register on
        // the same set without throwing ConcurrentModificationException.
        Set<UUID> ids = OWNED.get(player.m_20148_());
        if (ids == null || ids.isEmpty()) return;
        boolean follows = MoonPhantomRules.isFollowUnlocked(data.spellLevel(Spells.MOON_PHANTOM.id()));
        for (UUID id : ids) {
            MoonPhantomEntity phantom = locate(player, id);
            // An id that no loaded level holds is skipped but stays registered.
            if (phantom == null) continue;
            fillOne(player, data, phantom);
            if (follows) followOwner(player, phantom);
        }
    }

    /**
     * Teleports a following phantom back above the owner when the follow rules ask for it, or
     * moves it to the owner when the owner has crossed into another dimension.
     */
    public static void followOwner(ServerPlayer player, MoonPhantomEntity phantom) {
        boolean sameDimension = phantom.m_9236_() == player.m_9236_();
        // Distance means nothing across dimensions, so 0 is passed and decide goes by
        // sameDimension.
        double distance = sameDimension ? phantom.m_20270_(player) : 0.0D;
        switch (MoonPhantomRules.Follow.decide(sameDimension, distance)) {
            case CHANGE_DIMENSION -> transferToOwner(phantom, player);
            case TELEPORT -> teleportToOwner(player, phantom);
            default -> { }
        }
    }

    /** The near-field catch-up step: drop the phantom back above the owner and kill its velocity. */
    private static void teleportToOwner(ServerPlayer player, MoonPhantomEntity phantom) {
        phantom.m_6034_(player.m_20185_(),
                player.m_20186_() + FOLLOW_HEIGHT_ABOVE_OWNER,
                player.m_20189_());
        // Zeroing velocity keeps the phantom from drifting off right after the jump.
        phantom.m_20256_(Vec3.f_82478_);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                    phantom.m_20185_(), phantom.m_20186_(), phantom.m_20189_(), 12, 0.3D, 0.3D, 0.3D, 0.05D);
        }
    }

    /**
     * The far-field catch-up step: copy the phantom across dimensions to the owner's side, carrying
     * its data, then remove the old instance.
     *
     * @return {@code true} when the phantom was moved successfully.
     */
    public static boolean transferToOwner(MoonPhantomEntity phantom, ServerPlayer player) {
        // Removed phantoms and ones already in the owner's level are left alone. A false from
        // ForgeHooks.onTravelToDimension means the move was cancelled, and nothing changes.
        if (phantom.m_213877_() || phantom.m_9236_() == player.m_9236_()) return false;
        if (!(player.m_9236_() instanceof ServerLevel destination)) return false;
        if (!ForgeHooks.onTravelToDimension(phantom, destination.m_46472_())) return false;

        net.minecraft.world.entity.Entity moved = phantom.m_6095_().m_20615_(destination);
        if (!(moved instanceof MoonPhantomEntity copy)) return false;
        copy.m_20361_(phantom); // copy the old instance's data
        // Position is set after the data copy so the spot above the owner wins over the copied
        // coordinates.
        copy.m_6034_(player.m_20185_(), player.m_20186_() + FOLLOW_HEIGHT_ABOVE_OWNER, player.m_20189_());
        destination.m_143334_(copy);
        // The copy is added and registered before the original is removed.
        register(copy);
        phantom.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.CHANGED_DIMENSION);
        return true;
    }

    /**
     * Tops one phantom up at the fill rate, paying the accumulated marginal cost from the
     * owner's pool: capped by the rate, by free storage, and by what the pool can still pay at
     * the step prices. When the pool is dry this simply does nothing.
     */
    private static void fillOne(ServerPlayer player, MoonlightPlayerData data, MoonPhantomEntity phantom) {
        if (!phantom.needsFilling()) return;
        int room = phantom.maxStored() - phantom.stored();
        // cap is the smaller of free room and the points the pool can pay for from the current
        // stored amount. It is 0 when the phantom is full or the next point is unaffordable.
        int cap = Math.min(room, MoonPhantomRules.affordablePoints(
                data.pool().stored(), phantom.stored(), room));
        if (cap <= 0) return;
        int pour = phantom.fillFractional(MoonPhantomRules.fillPerTick(phantom.maxStored()), cap);
        // pour can be 0 on some ticks; then nothing is charged and no beam is drawn.
        if (pour <= 0) return;
        // Both costs are read before addStored, so the difference is the price of exactly the
        // poured points. If accumulatedCost(10) = 50 and accumulatedCost(13) = 65, pouring 3 from
        // 10 costs 15.
        long before = MoonPhantomRules.accumulatedCost(phantom.stored());
        long after = MoonPhantomRules.accumulatedCost(phantom.stored() + pour);
        data.pool().drain(after - before);
        phantom.addStored(pour);
        drawStream(player, phantom);
    }

    private static void drawStream(ServerPlayer player, MoonPhantomEntity phantom) {
        drawStream(player, phantom, false);
    }

    /**
     * Every {@link #STREAM_INTERVAL_TICKS ticks}, sends a beam to nearby players between the player
     * and the phantom. The beam reads as energy pouring into it (filling) or out of it (draining,
     * {@code reversed == true}).
     */
    private static void drawStream(ServerPlayer player, MoonPhantomEntity phantom, boolean reversed) {
        // Beams go out on every 4th tick of the player's counter and each lasts 6 ticks, so
        // consecutive beams overlap without gaps.
        if (player.f_19797_ % STREAM_INTERVAL_TICKS != 0) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // Spread the beam from player chest to the orb.
        double px = player.m_20185_();
        // The beam runs from 0.6 of the player's height to the middle of the orb.
        double py = player.m_20186_() + player.m_20206_() * 0.6D;
        double pz = player.m_20189_();
        double mx = phantom.m_20185_();
        double my = phantom.m_20186_() + phantom.m_20206_() * 0.5D;
        double mz = phantom.m_20189_();
        // reversed=true: beam pours FROM the phantom TOWARDS the player (draining).
        double sx = reversed ? mx : px;
        double sy = reversed ? my : py;
        double sz = reversed ? mz : pz;
        double ex = reversed ? px : mx;
        double ey = reversed ? py : my;
        double ez = reversed ? pz : mz;
        // Which players receive it is decided around the beam's start point.
        MoonlightNetwork.sendToNearby(level, new Vec3(sx, sy, sz), STREAM_VISIBLE_RANGE,
                new BeamPacket(sx, sy, sz, ex, ey, ez,
                        STREAM_DURATION_TICKS,
                        MOON_SILVER[0], MOON_SILVER[1], MOON_SILVER[2]));
    }

    /** Cold pale-silver beam color. */
    private static final float[] MOON_SILVER = {0.86f, 0.9f, 1.0f};

    /**
     * Finds an owned entity by UUID, checking the player's current dimension first and then every loaded
     * level so a phantom in another dimension is still resolved.
     */
    private static MoonPhantomEntity locate(ServerPlayer player, UUID id) {
        // The current level is tried first, and the loop skips it so it is not searched twice.
        // null means no loaded level holds the id.
        net.minecraft.world.entity.Entity found = player.m_284548_().m_8791_(id);
        if (found instanceof MoonPhantomEntity phantom) return phantom;
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            if (level == player.m_284548_()) continue;
            net.minecraft.world.entity.Entity moved = level.m_8791_(id);
            if (moved instanceof MoonPhantomEntity phantom) return phantom;
        }
        return null;
    }

    /**
     * Casts Moon Phantom: spawns one owned phantom in front of the player, provided the pool can pay
     * for at least one stored point. The phantom then fills from the pool on the owner's ticks.
     *
     * @return {@code true} when a phantom was created.
     */
    public static boolean create(ServerPlayer player, MoonlightPlayerData data) {
        SpellLevel level = data.spellLevel(Spells.MOON_PHANTOM.id());
        long capacity = data.pool().capacity();
        // storageFor returns a long and is clamped before the int cast, so 3,000,000,000 becomes
        // 2,147,483,647 instead of wrapping negative.
        int storage = (int) Math.min(Integer.MAX_VALUE, MoonPhantomRules.storageFor(level, capacity));
        // Creating costs nothing up front; the pool only has to afford the first point from empty.
        // Filling is paid later in fillOne.
        if (MoonPhantomRules.affordablePoints(data.pool().stored(), 0, storage) <= 0) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return false;

        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (flat.m_82556_() < 1.0E-6D) {
            flat = Vec3.m_82498_(0.0F, player.m_146908_());
        } else {
            flat = flat.m_82541_();
        }
        // Two blocks ahead at eye height, with the same horizontal fallback as the sprite summon.
        double x = player.m_20185_() + flat.f_82479_ * 2.0D;
        double z = player.m_20189_() + flat.f_82481_ * 2.0D;
        double y = player.m_20188_();

        MoonPhantomEntity phantom = new MoonPhantomEntity(ModEntities.MOON_PHANTOM.get(), serverLevel);
        phantom.setOwner(player.m_20148_());
        phantom.prepareFor(storage);
        phantom.m_6034_(x, y, z);
        serverLevel.m_7967_(phantom);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.moon_phantom_created"), true);
        return true;
    }

    /**
     * Drains the nearest stored phantom into the owner's pool. The rate depends on the Collect
     * level and the pool capacity; a beam is drawn from the phantom to the player while draining.
     *
     * @return the points actually absorbed into the pool (0 when there is no nearby stored phantom).
     */
    public static long drainNearest(ServerPlayer player, MoonlightPlayerData data) {
        MoonPhantomEntity phantom = nearest(player);
        if (phantom == null) return 0L;
        var collectLevel = data.spellLevel(com.mivolia.magic.common.spell.Spells.COLLECT.id());
        // perSecond / 20 is the amount per call: 10 per second becomes 0.5.
        float perSecond = MoonPhantomRules.drainPerSecond(collectLevel, data.pool().capacity());
        if (perSecond <= 0.0F) return 0L;
        // The beam is drawn before draining, so it shows even on calls where nothing is taken.
        drawStream(player, phantom, true);
        int taken = phantom.drainFractional(perSecond / 20.0F);
        if (taken <= 0) return 0L;
        return data.pool().fill(taken);
    }

    /** Nearest owned-and-stored phantom within reach, or {@code null}. */
    public static MoonPhantomEntity nearest(ServerPlayer player) {
        Set<UUID> ids = OWNED.get(player.m_20148_());
        if (ids == null || ids.isEmpty()) return null;
        MoonPhantomEntity best = null;
        // Starting at DRAIN_RANGE excludes farther phantoms; with <= one exactly at range still
        // counts, and equal distances go to the later id. Empty phantoms and those in other
        // dimensions are skipped.
        double bestDistance = MoonPhantomRules.DRAIN_RANGE;
        for (UUID id : ids) {
            MoonPhantomEntity phantom = locate(player, id);
            if (phantom == null || phantom.stored() <= 0) continue;
            if (phantom.m_9236_() != player.m_9236_()) continue;
            double distance = phantom.m_20270_(player);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = phantom;
            }
        }
        return best;
    }
}
