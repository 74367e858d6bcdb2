// Stand-in for Minecraft 1.20.1's ServerLevel (host), not the real class: only the members this mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A server level: the plain flat world of {@link Level}, its entities, players, ticking and saved data. */
public class ServerLevel extends Level implements WorldGenLevel {
    /** gamerule randomTickSpeed */
    private static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    /** the overworld advances time; the other levels read the overworld's clock */
    private final boolean tickTime;
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private final LevelEntityGetter<Entity> entityGetter = new LevelEntityGetter<>() {
        @Nullable
        @Override
        public Entity m_142597_(int id) {
            Entity e = entitiesById.get(id);
            return isHere(e) ? e : null;
        }

        @Nullable
        @Override
        public Entity m_142694_(UUID uuid) {
            Entity e = entitiesByUuid.get(uuid);
            return isHere(e) ? e : null;
        }

        @Override
        public Iterable<Entity> m_142273_() {
            List<Entity> all = new ArrayList<>(entitiesByUuid.size());
            for (Entity e : entitiesByUuid.values()) if (isHere(e)) all.add(e);
            return all;
        }
    };

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable ServerLevel overworld) {
        super(dimension, server.m_206579_(), false, overworld == null ? null : overworld.clock);
        this.server = server;
        this.tickTime = overworld == null;
    }

    private boolean isHere(@Nullable Entity e) {
        return e != null && !e.m_213877_() && e.m_9236_() == this;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public Scoreboard m_6188_() {
        return server.m_129896_();
    }

    /** getSeed */
    @Override
    public long m_7328_() {
        return server.seed();
    }

    /** getSharedSpawnPos: on the grass of the flat world */
    public BlockPos m_220360_() {
        // This position is fixed, where the real method reads the spawn point from the level's
        // saved data.
        return new BlockPos(0, 64, 0);
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** setChunkForced */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        // Only this set changes, whereas the real method also stores forced chunks in saved data
        // and tells the chunk source to keep the chunk loaded.
        return forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    // ---- time and weather, as the time/weather commands set them ----

    /** setDayTime */
    public void m_8615_(long time) {
        clock.dayTime = time;
    }

    /** setWeatherParameters */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored, unlike the real method, which stores them as the
        // clear and rain durations; since the tick here never advances weather, weather set this
        // way never runs out.
        clock.raining = raining;
        clock.thundering = thundering;
    }

    // ---- entities ----

    @Override
    public LevelEntityGetter<Entity> m_142646_() {
        return entityGetter;
    }

    /** getEntity */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityGetter.m_142694_(uuid);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        players.removeIf(p -> !isHere(p));
        return players;
    }

    /** getPlayers */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (predicate.test(p)) out.add(p);
        return out;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return addEntity(entity);
    }

    /** addDuringTeleport */
    public void m_143334_(Entity entity) {
        addEntity(entity);
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) {
        addEntity(player);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        forget(player);
    }

    private boolean addEntity(Entity entity) {
        if (entity.m_213877_()) return false;
        Entity existing = entitiesByUuid.get(entity.m_20148_());
        if (existing != null && existing != entity && isHere(existing)) return false;
        if (existing != null && existing != entity) forget(existing); // a removed entity with this UUID leaves first
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entitiesByUuid.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        if (entity instanceof ServerPlayer player && !players.contains(player)) players.add(player);
        entity.onAddedToWorld();
        track(); // as ChunkMap.addEntity: tracking starts at once
        return true;
    }

    private void forget(Entity entity) {
        if (entitiesByUuid.get(entity.m_20148_()) == entity) entitiesByUuid.remove(entity.m_20148_());
        if (entitiesById.get(entity.m_19879_()) == entity) entitiesById.remove(entity.m_19879_());
        if (entity instanceof ServerPlayer player) {
            players.remove(player);
            seenBy.forEach((seen, by) -> { if (by.remove(player)) seen.m_6452_(player); });
        }
        entity.onRemovedFromWorld();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        if (clientRemovals != null) clientRemovals.accept(this, entity);
    }

    /** Host: where the in-process client hears that an entity left a level (null on a dedicated server). */
    public static BiConsumer<ServerLevel, Entity> clientRemovals;

    /** sendParticles: nothing is drawn; returns how many players were near enough to see them */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32.0 * 32.0) seen++;
        if (seen > 0 && clientParticles != null) clientParticles.send(this, particle, x, y, z, count, dx, dy, dz, speed);
        return seen;
    }

    /** Host: where particle packets to the players go (the in-process client; null on a dedicated server). */
    public static ParticleSink clientParticles;

    /** Host: the receiving end of sendParticles' packets. */
    public interface ParticleSink {
        void send(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed);
    }

    // ---- ticking ----

    /** tick: time, random ticks, entities, then block entities */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        // Unlike the real tick, this one advances no weather, sleeping, raids or scheduled block
        // and fluid ticks.
        if (tickTime) {
            clock.gameTime++;
            clock.dayTime++;
        }
        for (long key : randomTickingBlocks()) {
            // Each random-ticking block rolls 3 in 4096 on its own, where the real level picks
            // randomTickSpeed random positions in each 16x16x16 section of 4096 blocks; the mean
            // rate per block matches, but the gamerule is fixed at 3.
            if (f_46441_.m_188503_(4096) >= RANDOM_TICK_SPEED) continue;
            BlockPos pos = BlockPos.m_122022_(key);
            BlockState state = m_8055_(pos);
            if (state.m_60823_()) state.m_222972_(this, pos, f_46441_);
        }
        for (Entity entity : new ArrayList<>(entitiesByUuid.values())) {
            if (isHere(entity) && !entity.m_20159_()) tickNonPassenger(entity);
        }
        m_46463_();
        for (Entity entity : new ArrayList<>(entitiesByUuid.values())) {
            if (!isHere(entity)) forget(entity);
        }
        track();
    }

    /** ChunkMap's entity tracking: a player starts seeing an entity within view distance (10 chunks) and stops when either leaves. */
    private void track() {
        for (Entity entity : new ArrayList<>(entitiesByUuid.values())) {
            if (entity instanceof ServerPlayer || !isHere(entity)) continue;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, e -> new HashSet<>());
            for (ServerPlayer player : players) {
                // Every entity type uses the same 160-block square here, where the real tracker
                // uses a horizontal circle whose radius is the smaller of the view distance and
                // that type's own tracking range.
                boolean near = Math.abs(player.m_20185_() - entity.m_20185_()) <= 160 && Math.abs(player.m_20189_() - entity.m_20189_()) <= 160;
                if (near && seen.add(player)) {
                    entity.m_6457_(player);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                } else if (!near && seen.remove(player)) {
                    entity.m_6452_(player);
                }
            }
        }
        for (Entity entity : new ArrayList<>(seenBy.keySet())) {
            if (entitiesByUuid.get(entity.m_20148_()) == entity) continue;
            for (ServerPlayer player : seenBy.remove(entity)) entity.m_6452_(player);
        }
    }

    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    private void tickNonPassenger(Entity entity) {
        entity.m_8119_();
        for (Entity passenger : entity.m_20197_()) {
            if (isHere(passenger) && passenger.m_20202_() == entity) tickNonPassenger(passenger);
        }
    }
}
