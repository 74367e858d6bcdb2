// Stand-in for Minecraft 1.20.1's Level (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

/**
 * A level of the stand-in: flat ground (bedrock at y=-64, stone, dirt, grass at y=63, air above)
 * with every changed block kept in a map, plus block entities. Entities are kept by the subclass.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    private static final int GRASS_Y = 63;
    private static final int MAX_UPDATE_DEPTH = 512;

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    /** time and weather; the other levels share the overworld's, as the real DerivedLevelData does */
    protected final Clock clock;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, Runnable> blockEntityTickers = new LinkedHashMap<>();
    /** changed blocks that tick randomly */
    protected final Set<Long> randomTicking = new LinkedHashSet<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, @Nullable Clock sharedClock) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
        this.f_46443_ = isClientSide;
        this.clock = sharedClock != null ? sharedClock : new Clock();
    }

    /** Game time, day time and weather of a world. */
    protected static final class Clock {
        public long gameTime;
        public long dayTime;
        public boolean raining;
        public boolean thundering;
    }

    // ---- identity ----

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Nullable
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getScoreboard */
    public abstract Scoreboard m_6188_();

    @Override
    public int m_141928_() {
        return HEIGHT;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    private boolean hasFixedTime() {
        return dimension == f_46429_ || dimension == f_46430_;
    }

    private boolean hasWeather() {
        return !hasFixedTime();
    }

    // ---- time and weather ----

    /** getGameTime */
    public long m_46467_() {
        return clock.gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return clock.dayTime;
    }

    /** isRaining */
    public boolean m_46471_() {
        return hasWeather() && clock.raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return hasWeather() && clock.raining && clock.thundering;
    }

    /** getMoonPhase */
    public int m_46941_() {
        return (int) (clock.dayTime / 24000L % 8L + 8L) % 8;
    }

    /** the sun's angle as the real dimension type computes it from the day time */
    private float timeOfDay() {
        double d = clock.dayTime / 24000.0D - 0.25D;
        d -= Math.floor(d);
        double e = 0.5D - Math.cos(d * Math.PI) / 2.0D;
        return (float) (d * 2.0D + e) / 3.0F;
    }

    /** skyDarken as the real level computes it from the time of day, rain and thunder */
    private int skyDarken() {
        // Here rain and thunder darken the sky at full strength as soon as they are on, while the
        // real level scales this by rain and thunder levels that fade in and out over several
        // ticks.
        double rain = 1.0D - (m_46471_() ? 5.0D : 0.0D) / 16.0D;
        double thunder = 1.0D - (m_46470_() ? 5.0D : 0.0D) / 16.0D;
        double sun = 0.5D + 2.0D * Math.max(-0.2D, Math.min(0.2D, Math.cos(timeOfDay() * Math.PI * 2.0D)));
        return (int) ((1.0D - sun * rain * thunder) * 11.0D);
    }

    /** isDay */
    public boolean m_46461_() {
        return !hasFixedTime() && skyDarken() < 4;
    }

    /** isNight */
    public boolean m_46462_() {
        return !hasFixedTime() && !m_46461_();
    }

    // ---- blocks ----

    private BlockState generated(int y) {
        if (y == MIN_Y) return Blocks.f_50752_.m_49966_();
        if (y > MIN_Y && y < GRASS_Y - 3) return Blocks.f_50069_.m_49966_();
        if (y >= GRASS_Y - 3 && y < GRASS_Y) return Blocks.f_50493_.m_49966_();
        if (y == GRASS_Y) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : generated(pos.m_123342_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) {
        return !m_151570_(pos) && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
    }

    /** isLoaded: every chunk inside the build height is loaded in the stand-in */
    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos);
    }

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        // A new LevelChunk is built on every call, so two calls for the same chunk give two
        // different objects; the real level hands back the chunk it has loaded.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** getChunkAt */
    public LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.m_64299_();
        Integer top = columnTop.get(columnKey(x, z));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = Math.max(GRASS_Y, top == null ? GRASS_Y : top); y >= MIN_Y; y--) {
            if (counts.test(m_8055_(pos.m_122178_(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    private static long columnKey(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /** setBlock */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (state == generated(pos.m_123342_())) blocks.remove(key);
        else blocks.put(key, state);
        columnTop.merge(columnKey(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        if (state.m_60823_()) randomTicking.add(key);
        else randomTicking.remove(key);

        // Only the old state's removal hook runs, and its isMoving argument is always false. The
        // real level passes whether flag 64 was set, and it also runs the new state's placement
        // hook, which never happens here.
        if (!f_46443_) old.m_60753_(this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(key);
            if (be == null || !be.m_58903_().m_155262_(state)) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
                updateTicker(be, entityBlock, state);
            }
        }

        // Neighbours get only shape updates here, and flag 1 sends them no neighbour-changed
        // notifications, unlike the real level.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(1 | 32);
            for (Direction d : Direction.values()) {
                BlockPos at = pos.m_121945_(d);
                BlockState neighbour = m_8055_(at);
                BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, at, pos);
                if (updated != neighbour) {
                    if (updated.m_60795_()) {
                        if (!neighbour.m_60795_()) m_7740_(at, (neighbourFlags & 32) == 0, null, recursionLeft - 1);
                    } else {
                        m_6933_(at, updated, neighbourFlags, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // When the fluid state is not empty, the block's own state is written back unchanged, so
        // nothing changes and the call returns false. The real method replaces the block with its
        // fluid's own block.
        return m_7731_(pos, m_6425_(pos).m_76178_() ? Blocks.f_50016_.m_49966_() : m_8055_(pos), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        return m_7740_(pos, dropBlock, entity, MAX_UPDATE_DEPTH);
    }

    /** destroyBlock */
    public boolean m_7740_(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock) Block.m_49881_(state, this, pos, m_7702_(pos), entity, ItemStack.f_41583_);
        // As in m_7471_, a block that still holds fluid stays as it is here, instead of turning
        // into its fluid's block as it does in the real level.
        BlockState after = m_6425_(pos).m_76178_() ? Blocks.f_50016_.m_49966_() : state;
        return m_6933_(pos, after, 3, recursionLeft);
    }

    // ---- block entities ----

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    /** setBlockEntity */
    public void m_151523_(BlockEntity be) {
        long key = be.m_58899_().m_121878_();
        BlockEntity old = blockEntities.put(key, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        if (be.m_58900_().m_60734_() instanceof EntityBlock entityBlock) updateTicker(be, entityBlock, be.m_58900_());
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        long key = pos.m_121878_();
        BlockEntity be = blockEntities.remove(key);
        blockEntityTickers.remove(key);
        if (be != null) be.m_7651_();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(T be, EntityBlock block, BlockState state) {
        long key = be.m_58899_().m_121878_();
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) be.m_58903_());
        if (ticker == null) {
            blockEntityTickers.remove(key);
        } else {
            blockEntityTickers.put(key, () -> {
                if (!be.m_58901_() && be.m_58903_().m_155262_(be.m_58900_())) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
            });
        }
    }

    /** tickBlockEntities */
    protected void m_46463_() {
        for (Runnable ticker : new ArrayList<>(blockEntityTickers.values())) ticker.run();
    }

    /** the changed blocks that tick randomly, by packed position */
    protected List<Long> randomTickingBlocks() {
        return new ArrayList<>(randomTicking);
    }

    // ---- entities ----

    /** getEntities */
    protected abstract LevelEntityGetter<Entity> m_142646_();

    /** getEntity */
    @Nullable
    public Entity m_6815_(int id) {
        return m_142646_().m_142597_(id);
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_142646_().m_142273_()) {
            if (e != except && !e.m_213877_() && intersects(e.m_20191_(), box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_142646_().m_142273_()) {
            if (clazz.isInstance(e) && !e.m_213877_() && intersects(e.m_20191_(), box)) {
                T t = clazz.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_ && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    @Override
    public boolean m_5450_(@Nullable Entity except, VoxelShape shape) {
        if (shape.m_83281_()) return true;
        for (Entity e : m_142646_().m_142273_()) {
            if (e == except || e.m_213877_() || !e.f_19850_) continue;
            for (AABB b : shape.m_83299_()) {
                if (intersects(e.m_20191_(), b)) return false;
            }
        }
        return true;
    }

    // ---- sounds and particles: nothing to hear or see in the stand-in ----

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
