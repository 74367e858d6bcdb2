/*
 * Runs a square portal on the server: each tick it counts down a synced lifetime and moves
 * entities crossing its sheet to a free, supported spot behind it. Lifetime, face and far offset
 * live in synced entity data so clients see them; the far offset is also cached in a field. On
 * each server tick the chain is carryPassersBy, then updateFarOffset on a cooldown, then queryBox,
 * then HaloRules tests per entity, then findLanding and send, which teleports the entity. The halo
 * is registered with Halos on its first server tick and forgotten on removal, and particles mark
 * the ring, each teleport and pop.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.gesture.TickCooldown;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.HaloRules;
import com.mivolia.magic.spell.effect.Halos;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A square ring placed on a face that carries entities passing through it to
 * a free, supported spot on the far side.
 *
 * <p>The halo's hitbox is a thin sheet on the build face plus the square's
 * extent on the tangent axes. When no landing spot can be found, a player is
 * told so.</p>
 */
public class MagicHaloEntity extends Entity {

    /**
     * Save keys; the far offset is saved as integer hundredths, the same form as its synced value.
     */
    private static final String NBT_LIFETIME = "Lifetime";
    private static final String NBT_FACE = "Face";
    private static final String NBT_FAR_OFFSET = "FarOffset";
    private static final String NBT_OWNER = "Owner";

    /**
     * Synced values; m_8097_ sets their defaults and the placing constructor or loaded NBT
     * overwrites them.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(MagicHaloEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The face is stored as the integer from Direction.m_122411_() and decoded again in face().
     */
    private static final EntityDataAccessor<Integer> DATA_FACE =
            SynchedEntityData.m_135353_(MagicHaloEntity.class, EntityDataSerializers.f_135028_);
    /** The far offset along the normal, times 100. */
    private static final EntityDataAccessor<Integer> DATA_FAR_OFFSET =
            SynchedEntityData.m_135353_(MagicHaloEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Half thickness of the sheet along the normal, used by both the hitbox and the front edge of
     * the query box.
     */
    private static final double PLANE_THICKNESS = 0.1;
    /** How far ahead along the travel direction an entity is checked for obstruction. */
    private static final double OBSTRUCTION_PROBE = PLANE_THICKNESS + 0.05;
    /**
     * Intervals in game ticks; each cooldown belongs to this halo, so it is shared by every entity
     * using it.
     */
    private static final int HINT_INTERVAL_TICKS = 20;
    private static final int PARTICLE_INTERVAL_TICKS = 2;
    private static final int FAR_OFFSET_INTERVAL_TICKS = 20;
    private static final int UPWARD_SEARCH_INTERVAL_TICKS = 10;
    /** Half extent of the probe box used to find the far face's open side. */
    private static final double FAR_PROBE_HALF = 0.3;
    /** Gap left between the sheet and the probe box. */
    private static final double FAR_PROBE_NUDGE = 0.05;

    /**
     * Null when loaded without an Owner tag; it is only returned by ownerId and saved.
     */
    private UUID owner;
    /**
     * Makes Halos.remember run once per instance, on the first server tick.
     */
    private boolean registered;
    /**
     * Each cooldown is asked with the level's game time through tryUse, and a false answer skips
     * the work it guards.
     */
    private final TickCooldown hintCooldown = new TickCooldown(HINT_INTERVAL_TICKS);
    private final TickCooldown farOffsetCooldown = new TickCooldown(FAR_OFFSET_INTERVAL_TICKS);
    private final TickCooldown upwardSearchCooldown = new TickCooldown(UPWARD_SEARCH_INTERVAL_TICKS);
    /** Last probed far offset; -1 when none was found or nothing was probed yet. */
    private double farOffset = -1;

    /**
     * Used when the entity is built from its type alone; face, lifetime and offset then come from
     * defaults or loaded NBT.
     */
    public MagicHaloEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /**
     * m_6210_ is called after the face is written, as m_7350_ also does whenever DATA_FACE
     * changes.
     */
    public MagicHaloEntity(Level level, Player owner, Vec3 center, Direction face) {
        this(ModEntities.MAGIC_HALO.get(), level);
        this.owner = owner.m_20148_();
        this.f_19804_.m_135381_(DATA_FACE, face.m_122411_());
        this.f_19804_.m_135381_(DATA_LIFETIME, HaloRules.LIFETIME_TICKS);
        this.m_6210_();
        this.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_LIFETIME, HaloRules.LIFETIME_TICKS);
        this.f_19804_.m_135372_(DATA_FACE, Direction.NORTH.m_122411_());
        this.f_19804_.m_135372_(DATA_FAR_OFFSET, 0);
    }

    /**
     * Decodes the synced integer back into a Direction.
     */
    public Direction face() {
        return Direction.m_122376_(this.f_19804_.m_135370_(DATA_FACE));
    }

    public int lifetime() {
        return this.f_19804_.m_135370_(DATA_LIFETIME);
    }

    /** The far offset along the normal; negative when no open far side was found. */
    public double farOffset() {
        // Hundredths back to blocks, e.g. a stored 150 gives 1.5 and -100 gives -1.0.
        return this.f_19804_.m_135370_(DATA_FAR_OFFSET) / 100.0;
    }

    /**
     * May be null; see the owner field.
     */
    public UUID ownerId() {
        return owner;
    }

    public Vec3 center() {
        return this.m_20182_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Fixed 3 by 3 whatever the face.
        return EntityDimensions.m_20395_(3.0F, 3.0F);
    }

    @Override
    protected AABB m_142242_() {
        // Thin along the normal and HALF_SPAN wide on both tangents; e.g. a face with an up or
        // down normal gives a box 0.2 tall and 2*HALF_SPAN across in x and z.
        int[] n = DestroyRules.normal(commonFace());
        double px = n[0] != 0 ? PLANE_THICKNESS : HaloRules.HALF_SPAN;
        double py = n[1] != 0 ? PLANE_THICKNESS : HaloRules.HALF_SPAN;
        double pz = n[2] != 0 ? PLANE_THICKNESS : HaloRules.HALF_SPAN;
        return new AABB(this.m_20185_() - px, this.m_20186_() - py, this.m_20189_() - pz,
                this.m_20185_() + px, this.m_20186_() + py, this.m_20189_() + pz);
    }

    private DestroyRules.Face commonFace() {
        // Maps by enum constant name; valueOf throws IllegalArgumentException if DestroyRules.Face
        // has no constant of that name.
        return DestroyRules.Face.valueOf(face().name());
    }

    /**
     * The portal volume: the full square on the tangent axes, and along the
     * normal from just in front of the sheet to just past the far offset.
     */
    private AABB queryBox() {
        // Example with normal (0,0,1) and far offset 1.5: a is 0.1 in front, b is 1.6 behind, so z
        // spans [c-1.6, c+0.1] while x and y span ±HALF_SPAN. A negative offset is clamped to 0 so
        // the volume still covers the sheet.
        int[] n = DestroyRules.normal(commonFace());
        double reach = HaloRules.HALF_SPAN;
        Vec3 c = center();
        Vec3 normal = new Vec3(n[0], n[1], n[2]);
        double far = Math.max(0, farOffset());
        Vec3 a = c.m_82549_(normal.m_82490_(PLANE_THICKNESS));
        Vec3 b = c.m_82546_(normal.m_82490_(far + PLANE_THICKNESS));
        double minX = n[0] != 0 ? Math.min(a.f_82479_, b.f_82479_) : c.f_82479_ - reach;
        double maxX = n[0] != 0 ? Math.max(a.f_82479_, b.f_82479_) : c.f_82479_ + reach;
        double minY = n[1] != 0 ? Math.min(a.f_82480_, b.f_82480_) : c.f_82480_ - reach;
        double maxY = n[1] != 0 ? Math.max(a.f_82480_, b.f_82480_) : c.f_82480_ + reach;
        double minZ = n[2] != 0 ? Math.min(a.f_82481_, b.f_82481_) : c.f_82481_ - reach;
        double maxZ = n[2] != 0 ? Math.max(a.f_82481_, b.f_82481_) : c.f_82481_ + reach;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // When the synced face arrives, the face-dependent dimensions are refreshed as they are in
        // the placing constructor.
        super.m_7350_(key);
        if (DATA_FACE.equals(key)) {
            this.m_6210_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies only run the base tick; all lifetime, carrying and particle work is
        // server-side.
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (!registered) {
            registered = true;
            Halos.remember(this);
        }
        // Decrement first, then test; HaloRules.expired decides the threshold, and the early
        // return means an expired halo neither carries nor swirls.
        this.f_19804_.m_135381_(DATA_LIFETIME, this.lifetime() - 1);
        if (HaloRules.expired(this.lifetime())) {
            this.m_146870_();
            return;
        }
        carryPassersBy();
        // Particles on every second game tick.
        if (this.m_9236_().m_46467_() % PARTICLE_INTERVAL_TICKS == 0) {
            swirl();
        }
    }

    /**
     * Steps along the normal behind the sheet until a small probe box is free
     * of collisions; the first free distance becomes the far offset, -1 when
     * none is found within the search range. Runs on a cooldown.
     */
    private void updateFarOffset(ServerLevel level) {
        long now = level.m_46467_();
        if (!farOffsetCooldown.tryUse(now)) {
            return;
        }
        int[] n = DestroyRules.normal(commonFace());
        Vec3 normal = new Vec3(n[0], n[1], n[2]);
        Vec3 c = center();
        double found = -1;
        // Each probe is a cube of side 0.6 whose near face sits offset+0.05 behind the sheet; e.g.
        // at offset 1.0 it spans 1.05 to 1.65 behind the center.
        for (double offset = 0; HaloRules.withinSearchRange(offset);
             offset += HaloRules.SEARCH_STEP) {
            Vec3 probe = c.m_82546_(normal.m_82490_(offset + FAR_PROBE_NUDGE + FAR_PROBE_HALF));
            AABB box = new AABB(probe.f_82479_ - FAR_PROBE_HALF, probe.f_82480_ - FAR_PROBE_HALF,
                    probe.f_82481_ - FAR_PROBE_HALF, probe.f_82479_ + FAR_PROBE_HALF,
                    probe.f_82480_ + FAR_PROBE_HALF, probe.f_82481_ + FAR_PROBE_HALF);
            // Checked with no entity; the first free step wins, so the offset is the nearest open
            // gap.
            if (level.m_45756_(null, box)) {
                found = offset;
                break;
            }
        }
        // Stored rounded to hundredths, e.g. 1.234 is written as 123.
        if (found != farOffset) {
            farOffset = found;
            this.f_19804_.m_135381_(DATA_FAR_OFFSET, (int) Math.round(found * 100));
        }
    }

    private void carryPassersBy() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Refreshed first because queryBox reads the synced far offset.
        updateFarOffset(level);
        List<Entity> passers = level.m_45933_(this, queryBox());
        if (passers.isEmpty()) {
            return;
        }
        DestroyRules.Face commonFace = commonFace();
        int[] n = DestroyRules.normal(commonFace);
        int[][] tangents = DestroyRules.tangents(commonFace);
        Vec3 normal = new Vec3(n[0], n[1], n[2]);
        Vec3 c = center();
        // The ring's own projection on the normal; surfaceFor then picks the surface to test from
        // the body's mid projection, this value and the far offset.
        double position = HaloRules.projection(n, c.f_82479_, c.f_82480_, c.f_82481_);
        double far = farOffset();
        long now = level.m_46467_();
        for (Entity e : passers) {
            // Skips other halos, entities failing the m_20159_, m_5833_ or m_6084_ checks, and
            // entities still immune after a recent carry, which is granted at the end of this
            // loop.
            if (e instanceof MagicHaloEntity || e.m_20159_() || e.m_5833_() || !e.m_6084_() || Halos.immune(e.m_20148_(), now)) {
                continue;
            }
            AABB box = e.m_20191_();
            // Both corners are projected and ordered with min and max, so the pair is ordered
            // whichever corner projects lower.
            double minProjection = Math.min(
                    HaloRules.projection(n, box.f_82288_, box.f_82289_, box.f_82290_),
                    HaloRules.projection(n, box.f_82291_, box.f_82292_, box.f_82293_));
            double maxProjection = Math.max(
                    HaloRules.projection(n, box.f_82288_, box.f_82289_, box.f_82290_),
                    HaloRules.projection(n, box.f_82291_, box.f_82292_, box.f_82293_));
            Vec3 velocity = e.m_20184_();
            double velocityAlong = HaloRules.projection(n, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            // Offset of the body's center from the ring center, split onto the tangent axes.
            double dx = (box.f_82288_ + box.f_82291_) / 2 - c.f_82479_;
            double dy = (box.f_82289_ + box.f_82292_) / 2 - c.f_82480_;
            double dz = (box.f_82290_ + box.f_82293_) / 2 - c.f_82481_;
            double[] tangentOffsets = HaloRules.tangentOffsets(tangents, dx, dy, dz);
            double surface = HaloRules.surfaceFor((minProjection + maxProjection) / 2,
                    position, far);
            // Sign of travel across the surface, reused for the obstruction probe and the landing
            // search.
            int entrySign = HaloRules.travelDirection(minProjection, maxProjection, surface, velocityAlong);
            // Whether the entity would collide a little further along its travel direction.
            boolean obstructed = !level.m_45756_(e, e.m_6972_(e.m_20089_())
                    .m_20393_(e.m_20182_()
                            .m_82549_(normal.m_82490_(entrySign * OBSTRUCTION_PROBE))));
            // The tangent offsets let the rule reject bodies that are outside the square even when
            // they overlap the volume.
            if (!HaloRules.shouldPassThrough(minProjection, maxProjection, surface, velocityAlong,
                    tangentOffsets[0], tangentOffsets[1], obstructed)) {
                continue;
            }
            // This one result gates both the upward search and the no-exit hint, so a hint is only
            // possible on ticks where upward search was allowed.
            boolean tryUpFirst = upwardSearchCooldown.tryUse(now);
            HaloRules.Landing landing = findLanding(level, e, n, normal, position,
                    minProjection, maxProjection, entrySign, tryUpFirst);
            if (landing == null) {
                if (tryUpFirst) {
                    hint(e, now);
                }
                continue;
            }
            // Immunity is granted after the move so an entity still inside the volume is not sent
            // back on the next tick.
            send(level, e, landing, normal);
            Halos.grantImmunity(e.m_20148_(), now);
        }
    }

    /**
     * Looks for a free, supported spot for the entity on the far side. The
     * upward search is only allowed when the caller's rate limit permits it.
     */
    private HaloRules.Landing findLanding(ServerLevel level, Entity entity, int[] n, Vec3 normal,
                                          double position, double minProjection, double maxProjection,
                                          int entrySign, boolean allowUpward) {
        // Start and dimensions are captured once; both callbacks test copies of the box shifted
        // along the normal and then upward through at().
        Vec3 start = entity.m_20182_();
        EntityDimensions dimensions = entity.m_6972_(entity.m_20089_());
        HaloRules.LandingSpace space = new HaloRules.LandingSpace() {
            @Override
            public boolean free(double shift, double tOffset) {
                Vec3 point = at(start, normal, shift, tOffset);
                AABB box = dimensions.m_20393_(point);
                // Nothing lands outside the build height or in unloaded chunks.
                if (box.f_82289_ < level.m_141937_()
                        || box.f_82292_ > level.m_151558_()) {
                    return false;
                }
                if (!level.m_46805_(BlockPos.m_274446_(point))) {
                    return false;
                }
                // Free when the shifted box, checked for this entity, has no collision.
                return level.m_45756_(entity, box);
            }

            @Override
            public boolean supported(double shift, double tOffset) {
                Vec3 point = at(start, normal, shift, tOffset);
                AABB box = dimensions.m_20393_(point);
                // Supported when something solid lies just below the feet.
                AABB underfoot = new AABB(box.f_82288_, box.f_82289_ - HaloRules.PLATFORM_PROBE, box.f_82290_,
                        box.f_82291_, box.f_82289_, box.f_82293_);
                // Negated: the strip of height PLATFORM_PROBE under the feet colliding means there
                // is support.
                return !level.m_45756_(entity, underfoot);
            }
        };
        // n[1] lets the search know whether the normal is vertical.
        return HaloRules.findLanding(minProjection, maxProjection, position, entrySign,
                n[1], allowUpward, space);
    }

    /** The start position moved by normal*shift and then up by upShift. */
    private static Vec3 at(Vec3 start, Vec3 normal, double normalShift, double upShift) {
        // Example: start (0,64,0), normal (1,0,0), shift -2, up 1 gives (-2,65,0).
        return start.m_82549_(normal.m_82490_(normalShift)).m_82520_(0, upShift, 0);
    }

    private static void send(ServerLevel level, Entity entity, HaloRules.Landing landing, Vec3 normal) {
        // The target is offset from the entity's current position, not from the ring center.
        Vec3 to = at(entity.m_20182_(), normal, landing.shift(), landing.up());
        // Only players also get the m_183634_ call after the move.
        if (entity instanceof ServerPlayer player) {
            player.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
            player.m_183634_();
        } else {
            entity.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        // Ten particles at half the entity's height, stepping 0.15 along the normal from the
        // destination, so the last one is 1.35 away.
        for (int i = 0; i < 10; i++) {
            double t = to.f_82479_ + normal.f_82479_ * i * 0.15;
            double u = to.f_82480_ + entity.m_20206_() * 0.5 + normal.f_82480_ * i * 0.15;
            double v = to.f_82481_ + normal.f_82481_ * i * 0.15;
            level.m_8767_(ParticleTypes.f_123810_, t, u, v, 1, 0.05, 0.05, 0.05, 0);
        }
    }

    private void hint(Entity entity, long now) {
        // Rate-limited per halo, not per player; entities that are not players get nothing.
        if (!hintCooldown.tryUse(now)) {
            return;
        }
        if (entity instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.magic_halo_no_exit"), true);
        }
    }

    /** Eight particles circling the ring, one lap every 40 ticks. */
    private void swirl() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int[][] t = DestroyRules.tangents(commonFace());
        int[] u = t[0];
        int[] v = t[1];
        // Fraction of a 40-tick lap as an angle, e.g. tick count 10 gives π/2; the eight points
        // sit π/4 apart at radius 1.25 in the tangent plane.
        double spin = (this.f_19797_ % 40) / 40.0 * Math.PI * 2;
        for (int i = 0; i < 8; i++) {
            double angle = spin + Math.PI * 2 * i / 8;
            double du = Math.cos(angle) * 1.25;
            double dv = Math.sin(angle) * 1.25;
            level.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_() + u[0] * du + v[0] * dv,
                    this.m_20186_() + u[1] * du + v[1] * dv,
                    this.m_20189_() + u[2] * du + v[2] * dv, 1, 0, 0, 0, 0);
        }
    }

    /** Bursts particles along the square's edges, then removes the halo. */
    public void pop() {
        if (this.m_9236_() instanceof ServerLevel level) {
            int[][] t = DestroyRules.tangents(commonFace());
            int[] u = t[0];
            int[] v = t[1];
            // Twelve spawns: each edge gets its midpoint and two corners, so each corner is
            // emitted twice, three particles per spawn.
            for (int du = -1; du <= 1; du++) {
                for (int[] dv : new int[][]{{du, -1}, {du, 1}, {-1, du}, {1, du}}) {
                    double a = dv[0] * HaloRules.HALF_SPAN;
                    double b = dv[1] * HaloRules.HALF_SPAN;
                    level.m_8767_(ParticleTypes.f_123810_,
                            this.m_20185_() + u[0] * a + v[0] * b,
                            this.m_20186_() + u[1] * a + v[1] * b,
                            this.m_20189_() + u[2] * a + v[2] * b, 3, 0.05, 0.05, 0.05, 0);
                }
            }
        }
        // Removal happens on both sides, the particles only on the server.
        this.m_146870_();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Server-only, matching the server-only Halos.remember in the tick.
        if (!this.m_9236_().f_46443_) {
            Halos.forget(this);
        }
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6094_() {
        // Always false for this entity.
        return false;
    }

    /**
     * Empty body, so the deltas passed in have no effect on the halo.
     */
    @Override
    public void m_5997_(double dx, double dy, double dz) {
    }

    @Override
    public boolean m_6087_() {
        // Always false for this entity.
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Compared against 16384, which is 128 squared.
        return distance < 128 * 128;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys fall back to the defaults; a missing far offset reads as 0 since
        // CompoundTag.getInt gives 0 for absent keys.
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128441_(NBT_LIFETIME)
                ? tag.m_128451_(NBT_LIFETIME) : HaloRules.LIFETIME_TICKS);
        this.f_19804_.m_135381_(DATA_FACE, tag.m_128441_(NBT_FACE)
                ? tag.m_128451_(NBT_FACE) : Direction.NORTH.m_122411_());
        this.f_19804_.m_135381_(DATA_FAR_OFFSET, tag.m_128451_(NBT_FAR_OFFSET));
        // Re-syncs the cache so the next probe compares against the loaded value.
        this.farOffset = farOffset();
        this.m_6210_();
        // Left null when no Owner UUID was saved.
        this.owner = tag.m_128403_(NBT_OWNER) ? tag.m_128342_(NBT_OWNER) : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Face saved as its raw integer and far offset as hundredths; owner is written only when
        // set.
        tag.m_128405_(NBT_LIFETIME, this.lifetime());
        tag.m_128405_(NBT_FACE, this.f_19804_.m_135370_(DATA_FACE));
        tag.m_128405_(NBT_FAR_OFFSET, this.f_19804_.m_135370_(DATA_FAR_OFFSET));
        if (owner != null) {
            tag.m_128362_(NBT_OWNER, owner);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet for entities added by this mod.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
