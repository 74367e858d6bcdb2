// Stand-in for Minecraft 1.20.1's Entity (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * Plain entity: position, rotation, motion (moved with block collision by {@link #m_6478_}), bounding box,
 * synched data, persistent data, passengers and removal. The stand-in's {@link #m_6075_} (baseTick) keeps
 * xo/yo/zo and counts tickCount, so a level only has to call {@link #m_8119_} (tick) once per server tick.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        /**
         * Each reason keeps only its shouldDestroy flag in this stub; vanilla reasons also carry a
         * shouldSave flag.
         */
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        /** shouldDestroy */ public boolean m_146965_() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround, noGravity, invulnerable, glowingTag;
    private int remainingFireTicks = -1, ticksFrozen, airSupply = 300;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private CompoundTag persistentData;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown;
    private java.util.Collection<ItemEntity> captureDrops;

    /** entityData */ protected final SynchedEntityData f_19804_;
    /** random */ protected final RandomSource f_19796_;
    /** noPhysics */ public boolean f_19794_;
    /** tickCount */ public int f_19797_;
    /** invulnerableTime */ public int f_19802_;
    /** noCulling */ public boolean f_19811_;
    /** hasImpulse */ public boolean f_19812_;
    /** blocksBuilding */ public boolean f_19850_;
    /** xo */ public double f_19854_;
    /** yo */ public double f_19855_;
    /** zo */ public double f_19856_;
    /** yRotO */ public float f_19859_;
    /** xRotO */ public float f_19860_;
    /** horizontalCollision */ public boolean f_19862_;
    /** verticalCollision */ public boolean f_19863_;
    /** verticalCollisionBelow */ public boolean f_201939_;
    /** hurtMarked */ public boolean f_19864_;
    /** fallDistance */ public float f_19789_;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        // The random source is seeded from the id, and the UUID is a name-based UUID built from
        // the id, so both repeat for the same id on every run; vanilla uses an unseeded source and
        // a random UUID.
        this.f_19796_ = RandomSource.m_216335_(0x5DEECE66DL * id + 11L);
        this.uuid = UUID.nameUUIDFromBytes(("entity:" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20384_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
        this.gatherCapabilities();
    }

    // ---- the mod's overrides ----
    /** defineSynchedData */ protected abstract void m_8097_();
    /** readAdditionalSaveData */ protected abstract void m_7378_(CompoundTag tag);
    /** addAdditionalSaveData */ protected abstract void m_7380_(CompoundTag tag);
    /** getAddEntityPacket */ public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
    /** onSyncedDataUpdated */ public void m_7350_(EntityDataAccessor<?> key) { }
    /** isPickable */ public boolean m_6087_() { return false; }
    /** isPushable */ public boolean m_6094_() { return false; }
    /** canBeCollidedWith */ public boolean m_5829_() { return false; }
    /** isAttackable */ public boolean m_6097_() { return true; }
    /** shouldRenderAtSqrDistance */ public boolean m_6783_(double distanceSqr) { return distanceSqr < 64.0 * 64.0; }
    /** makeBoundingBox */ protected AABB m_142242_() { return dimensions.m_20384_(m_20185_(), m_20186_(), m_20189_()); }
    /** displayFireAnimation */ public boolean m_6051_() { return m_6060_(); }
    /** getPassengersRidingOffset */ public double m_6048_() { return dimensions.f_20378_ * 0.75; }
    /** canAddPassenger */ protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    /** canRide */ protected boolean m_7341_(Entity vehicle) { return !m_6144_(); }
    /** interact */ public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /** startSeenByPlayer */ public void m_6457_(ServerPlayer player) { }
    /** stopSeenByPlayer */ public void m_6452_(ServerPlayer player) { }
    /** Forge: onAddedToWorld */ public void onAddedToWorld() { }
    /** Forge: onRemovedFromWorld */ public void onRemovedFromWorld() { }

    // ---- identity ----
    /** getType */ public EntityType<?> m_6095_() { return type; }
    /** getId */ public int m_19879_() { return id; }
    /** getUUID */ public UUID m_20148_() { return uuid; }
    /** setUUID */ public void m_20084_(UUID uuid) { this.uuid = uuid; }
    /** level */ public Level m_9236_() { return level; }
    /** setLevel */ protected void m_284127_(Level level) { this.level = level; }
    /** getServer */ @Nullable public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    /** getRandom */ public RandomSource m_217043_() { return f_19796_; }
    /** damageSources */ public DamageSources m_269291_() { return level.m_269111_(); }
    /** getName */ public Component m_7755_() { return type.m_20676_(); }
    /** getDisplayName */ public Component m_5446_() { return m_7755_(); }
    /** sendSystemMessage */ public void m_213846_(Component message) { }
    /** getSoundSource */ public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    /** Forge: getPersistentData */ public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position and rotation ----
    /** getX */ public final double m_20185_() { return position.f_82479_; }
    /** getY */ public final double m_20186_() { return position.f_82480_; }
    /** getZ */ public final double m_20189_() { return position.f_82481_; }
    /** position */ public final Vec3 m_20182_() { return position; }
    /** blockPosition */ public BlockPos m_20183_() { return blockPosition; }
    /** chunkPosition */ public ChunkPos m_146902_() { return new ChunkPos(blockPosition); }
    /** getEyeY */ public final double m_20188_() { return position.f_82480_ + eyeHeight; }
    /** getEyeHeight */ public final float m_20192_() { return eyeHeight; }
    /** getEyePosition */ public final Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    /** getYRot */ public float m_146908_() { return yRot; }
    /** getXRot */ public float m_146909_() { return xRot; }
    /** setYRot */ public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /** setXRot */ public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    /** setYHeadRot */ public void m_5616_(float rot) { }
    /** setYBodyRot */ public void m_5618_(float rot) { }
    /** getLookAngle */ public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }

    /** setPos */ public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); m_20011_(m_142242_()); }
    /** setPos */ public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    /** setPosRaw */ public final void m_20343_(double x, double y, double z) {
        // Only position and block position change here; vanilla also updates the chunk position
        // and tells the level's move callback.
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }
    /** moveTo */ public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19859_ = yRot; f_19860_ = xRot;
    }
    /** teleportTo */ public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** dismountTo */ public void m_6027_(double x, double y, double z) { m_6021_(x, y, z); }
    /** setOldPosAndRot */ public void m_146867_() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_(); f_19859_ = yRot; f_19860_ = xRot;
    }

    /** distanceTo */ public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    /** distanceToSqr */ public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }
    /** distanceToSqr */ public double m_20275_(double x, double y, double z) { return m_20182_().m_82531_(x, y, z); }
    /** distanceToSqr */ public double m_20238_(Vec3 v) { return m_20182_().m_82557_(v); }

    // ---- size ----
    /** getBoundingBox */ public final AABB m_20191_() { return bb; }
    /** setBoundingBox */ public final void m_20011_(AABB bb) { this.bb = bb; }
    /** getBbWidth */ public float m_20205_() { return dimensions.f_20377_; }
    /** getBbHeight */ public float m_20206_() { return dimensions.f_20378_; }
    /** getPose */ public Pose m_20089_() { return pose; }
    /** setPose */ public void m_20124_(Pose pose) { this.pose = pose; m_6210_(); }
    /** getDimensions */ public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    /** refreshDimensions */ public void m_6210_() {
        // No Forge size event is posted in this stub, so handlers cannot change the dimensions as
        // they can in Forge.
        dimensions = m_6972_(pose);
        eyeHeight = m_6380_(pose, dimensions);
        m_20011_(m_142242_());
    }
    /** getEyeHeight */
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    // ---- motion ----
    /** getDeltaMovement */ public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement */ public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    /** setDeltaMovement */ public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    /** push */ public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); f_19812_ = true; }
    /** isNoGravity */ public boolean m_20068_() { return noGravity; }
    /** setNoGravity */ public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    /** onGround */ public boolean m_20096_() { return onGround; }
    /** resetFallDistance */ public void m_183634_() { f_19789_ = 0; }

    /** move: moves the box by {@code movement}, stopped by blocks with a collision shape (unless noPhysics). */
    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        // Each axis stops at whole block cells, so any block whose collision shape is not empty
        // acts as a full cube, such as a slab or a fence. There is no step-up onto ledges, unlike
        // vanilla.
        AABB box = bb;
        double dy = collide(box, 1, movement.f_82480_);
        box = moved(box, 0, dy, 0);
        boolean xFirst = Math.abs(movement.f_82479_) >= Math.abs(movement.f_82481_);
        double dx, dz;
        if (xFirst) {
            dx = collide(box, 0, movement.f_82479_); box = moved(box, dx, 0, 0);
            dz = collide(box, 2, movement.f_82481_); box = moved(box, 0, 0, dz);
        } else {
            dz = collide(box, 2, movement.f_82481_); box = moved(box, 0, 0, dz);
            dx = collide(box, 0, movement.f_82479_); box = moved(box, dx, 0, 0);
        }
        m_20343_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        m_20011_(box);
        boolean hitX = dx != movement.f_82479_, hitZ = dz != movement.f_82481_;
        f_19862_ = hitX || hitZ;
        f_19863_ = dy != movement.f_82480_;
        f_201939_ = f_19863_ && movement.f_82480_ < 0;
        onGround = f_201939_;
        checkFallDamage(dy, onGround);
        if (f_19862_) m_20334_(hitX ? 0 : deltaMovement.f_82479_, deltaMovement.f_82480_, hitZ ? 0 : deltaMovement.f_82481_);
        if (f_19863_) m_20334_(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        m_20101_();
    }

    /** checkInsideBlocks: every block the box is inside gets entityInside; out of fire and lava, a spent fire count is -1. */
    protected void m_20101_() {
        if (level == null) return;
        double eps = 1.0E-7;
        boolean inFire = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(bb.f_82288_ + eps); x <= (int) Math.floor(bb.f_82291_ - eps); x++)
            for (int y = (int) Math.floor(bb.f_82289_ + eps); y <= (int) Math.floor(bb.f_82292_ - eps); y++)
                for (int z = (int) Math.floor(bb.f_82290_ + eps); z <= (int) Math.floor(bb.f_82293_ - eps); z++) {
                    pos.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    state.m_60682_(level, pos, this);
                    inFire |= state.m_60734_() instanceof BaseFireBlock || state.m_60713_(Blocks.f_49991_);
                }
        // Water and rain never put fire out in this stub; vanilla clears the fire when the entity
        // is wet.
        if (!inFire && remainingFireTicks <= 0) remainingFireTicks = -1;
    }

    /** checkFallDamage: collects fall distance, lands with {@link #m_142535_}. */
    protected void checkFallDamage(double dy, boolean onGround) {
        // Landing calls causeFallDamage directly with multiplier 1. Vanilla goes through the
        // landed-on block's fallOn, so hay bales or slime change the damage there but not here.
        if (onGround) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0;
        } else if (dy < 0) {
            f_19789_ -= (float) dy;
        }
    }

    /** causeFallDamage */ public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    private static AABB moved(AABB b, double x, double y, double z) {
        return new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
    }

    private double collide(AABB box, int axis, double d) {
        if (d == 0 || level == null) return d;
        double eps = 1.0E-7;
        AABB sweep = box.m_82369_(new Vec3(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0));
        int x0 = (int) Math.floor(sweep.f_82288_), x1 = (int) Math.floor(sweep.f_82291_ - eps);
        int y0 = (int) Math.floor(sweep.f_82289_), y1 = (int) Math.floor(sweep.f_82292_ - eps);
        int z0 = (int) Math.floor(sweep.f_82290_), z1 = (int) Math.floor(sweep.f_82293_ - eps);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            pos.m_122178_(x, y, z);
            if (level.m_8055_(pos).m_60812_(level, pos).m_83281_()) continue;
            double min = axis == 0 ? x : axis == 1 ? y : z;
            double boxMin = axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
            double boxMax = axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
            if (d > 0 && min >= boxMax - eps) d = Math.min(d, min - boxMax);
            else if (d < 0 && min + 1 <= boxMin + eps) d = Math.max(d, min + 1 - boxMin);
        }
        return d;
    }

    /** pick: ray-cast along the look direction over the level's blocks. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        // partialTicks is ignored: the ray uses the current eye position and look, while vanilla
        // interpolates both between ticks.
        Vec3 eye = m_146892_();
        Vec3 end = eye.m_82549_(m_20154_().m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- ticking ----
    /** tick */ public void m_8119_() { m_6075_(); }
    /** baseTick: keeps old position, counts tickCount, rides along its vehicle, burns down fire. */
    public void m_6075_() {
        m_146867_();
        f_19797_++;
        if (vehicle != null) {
            if (vehicle.m_213877_()) m_8127_();
            else m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_6048_() + m_6049_(), vehicle.m_20189_());
        }
        if (remainingFireTicks > 0) {
            // A fire-immune entity loses one fire tick per tick here, where vanilla takes four.
            // Lava, water, freezing and portals get no handling in this baseTick.
            if (!m_5825_() && remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269387_(), 1.0F);
            remainingFireTicks--;
        }
        if (m_20186_() < level.m_141937_() - 64) m_6088_();
    }
    /** onBelowWorld */ protected void m_6088_() { m_146870_(); }
    /** getMyRidingOffset */ public double m_6049_() { return 0.0; }

    // ---- state flags ----
    /** isAlive */ public boolean m_6084_() { return !m_213877_(); }
    /** isSpectator */ public boolean m_5833_() { return false; }
    /** isShiftKeyDown */ public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */ public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /** isInvulnerable */ public boolean m_20147_() { return invulnerable; }
    /** setInvulnerable */ public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    /** isInvulnerableTo */ public boolean m_6673_(DamageSource source) {
        // Invulnerability is bypassed by message id here, not by the bypasses_invulnerability
        // damage type tag vanilla checks, so other types in that tag stay blocked.
        return m_213877_() || invulnerable && !"outOfWorld".equals(source.m_19385_()) && !"genericKill".equals(source.m_19385_()) && !source.m_269279_();
    }
    /** hurt */ public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }
    /** markHurt */ protected void m_5834_() { f_19864_ = true; }
    /** setGlowingTag */ public void m_146915_(boolean glowing) { this.glowingTag = glowing; }
    /** fireImmune */ public boolean m_5825_() { return type.m_20672_(); }
    /** getRemainingFireTicks */ public int m_20094_() { return remainingFireTicks; }
    /** setRemainingFireTicks */ public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }
    /** setSecondsOnFire */ public void m_20254_(int seconds) { if (!m_5825_() && remainingFireTicks < seconds * 20) remainingFireTicks = seconds * 20; }
    /** isOnFire */ public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    /** getTicksFrozen */ public int m_146888_() { return ticksFrozen; }
    /** setTicksFrozen */ public void m_146917_(int ticks) { this.ticksFrozen = ticks; }
    /** getTicksRequiredToFreeze */ public int m_146891_() { return 140; }
    /** setAirSupply */ public void m_20301_(int air) { this.airSupply = air; }
    /** getMaxAirSupply */ public int m_6062_() { return 300; }

    // ---- removal ----
    /** isRemoved */ public boolean m_213877_() { return removalReason != null; }
    /** remove */ public void m_142687_(RemovalReason reason) { m_142467_(reason); }
    /** discard */ public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** kill */ public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    /** setRemoved */ public final void m_142467_(RemovalReason reason) {
        // Unlike vanilla, no level callback hears of the removal in this stub.
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        new ArrayList<>(passengers).forEach(Entity::m_8127_);
        if (removalReason.m_146965_()) invalidateCaps();
    }
    /** unsetRemoved */ public void m_146912_() { removalReason = null; }

    // ---- passengers ----
    /** getPassengers */ public List<Entity> m_20197_() { return List.copyOf(passengers); }
    /** isVehicle */ public boolean m_20160_() { return !passengers.isEmpty(); }
    /** isPassenger */ public boolean m_20159_() { return vehicle != null; }
    /** getVehicle */ @Nullable public Entity m_20202_() { return vehicle; }
    /** startRiding */ public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }
    /** startRiding */ public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        // No Forge mount event is fired in this stub, so handlers cannot cancel mounting.
        if (!force && (!m_7341_(vehicle) || !vehicle.m_7310_(this))) return false;
        if (m_20159_()) m_8127_();
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_6048_() + m_6049_(), vehicle.m_20189_());
        return true;
    }
    /** stopRiding */ public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
            // Dismounting teleports the rider onto the top of the old vehicle's box. Vanilla
            // Entity only unlinks the two and leaves placement to subclasses such as living
            // entities.
            m_6021_(old.m_20185_(), old.m_20186_() + old.m_20206_(), old.m_20189_());
        }
    }
    /** ejectPassengers */ public void m_20153_() { new ArrayList<>(passengers).forEach(Entity::m_8127_); }

    // ---- drops ----
    /** spawnAtLocation */ @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }
    /** spawnAtLocation */ @Nullable public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32060_();
        if (captureDrops != null) captureDrops.add(item);
        else level.m_7967_(item);
        return item;
    }
    /** Forge: captureDrops */ @Nullable public java.util.Collection<ItemEntity> captureDrops() { return captureDrops; }
    /** Forge: captureDrops */ public java.util.Collection<ItemEntity> captureDrops(@Nullable java.util.Collection<ItemEntity> value) {
        java.util.Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    // ---- saving ----
    /** saveWithoutId */ public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation are saved as separate doubles, not as the Pos, Motion and
        // Rotation list tags vanilla writes, so tags saved by the real game do not load here.
        tag.m_128347_("PosX", m_20185_()); tag.m_128347_("PosY", m_20186_()); tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("YRot", yRot); tag.m_128347_("XRot", xRot);
        tag.m_128347_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }
    /** load */ public void m_20258_(CompoundTag tag) {
        m_20256_(new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ")));
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), (float) tag.m_128459_("YRot"), (float) tag.m_128459_("XRot"));
        f_19789_ = (float) tag.m_128459_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        glowingTag = tag.m_128471_("Glowing");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }
    /** restoreFrom */ public void m_20361_(Entity other) {
        CompoundTag tag = other.m_20240_(new CompoundTag());
        m_20258_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", m_20185_())
                + ", y=" + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
    }

    // ---- client-side reads ----
    /** getEyePosition: between the last tick's and the current eye position */
    public final Vec3 m_20299_(float partialTick) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTick;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTick + m_20192_();
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }
}
