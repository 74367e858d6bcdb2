package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.SpellLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Base for the spell circles: a flat, short-lived entity that runs its effect
 * on a fixed interval until its lifetime runs out.
 */
public abstract class CircleEntity extends Entity {

    /**
     * The tag names are the stored NBT keys; renaming them makes saved circles load with the
     * fallbacks in m_7378_.
     */
    private static final String NBT_LIFETIME = "Lifetime";
    private static final String NBT_LEVEL = "Level";
    private static final String NBT_OWNER = "Owner";

    /**
     * Both values are synced data, so clients see the level and the remaining lifetime; only the
     * server branch of m_8119_ counts the lifetime down.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(CircleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.m_135353_(CircleEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The owner is a plain field, not synced data, so only the side that ran place or loaded the
     * tag knows it.
     */
    private UUID owner;
    /**
     * Not written to NBT: after a reload it starts false again, so registerSelf runs again on the
     * first tick of the loaded circle.
     */
    private boolean registered;

    protected CircleEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /** Do the thing, once a cycle, while the circle is open. */
    protected abstract void settle();

    /** How many ticks before the circle closes. */
    protected abstract int lifetimeTicks();

    /** How often settle runs, in ticks. */
    protected abstract int settleIntervalTicks();

    /** Interaction radius; twice it sizes the hitbox. */
    public abstract double circleRadius();

    /** How high above the center the circle still counts, in blocks. */
    protected abstract double circleHeight();

    /** How far below the center still counts, in blocks. */
    protected abstract double floorSlack();

    /** The image to draw for this circle. */
    public abstract ResourceLocation texture();

    /** Tint to draw the texture with, RGB in 0..1. Defaults to none. */
    public float[] tint() {
        // A new array on every call, so a caller that edits it changes nothing for the next
        // caller.
        return new float[] { 1f, 1f, 1f };
    }

    /** Registers the circle; called once, on its first server tick. */
    protected abstract void registerSelf();

    /** Take it back out. Must be safe to call when it was never registered. */
    protected abstract void forgetSelf();

    /** Particle used for the ring shown by {@link #pop()}. Return null to skip it. */
    protected SimpleParticleType popParticle() {
        return null;
    }

    public SpellLevel spellLevel() {
        return SpellLevel.of(this.f_19804_.m_135370_(DATA_LEVEL));
    }

    public int lifetime() {
        return this.f_19804_.m_135370_(DATA_LIFETIME);
    }

    public UUID ownerId() {
        return this.owner;
    }

    /** The caster of this circle, or null if they are not loaded. */
    protected LivingEntity ownerEntity() {
        // The lookup needs a ServerLevel; with no recorded owner, or on any other level, the
        // answer is null.
        if (this.owner == null || !(this.m_9236_() instanceof ServerLevel server)) {
            return null;
        }
        return server.m_8791_(this.owner) instanceof LivingEntity living ? living : null;
    }

    /**
     * Sets the level before m_6210_ runs and restarts the lifetime at lifetimeTicks(); a circle
     * that is never placed keeps the defaults from m_8097_.
     */
    protected void place(Player caster, double x, double y, double z, SpellLevel level) {
        this.owner = caster.m_20148_();
        this.f_19804_.m_135381_(DATA_LEVEL, level.rank());
        this.f_19804_.m_135381_(DATA_LIFETIME, lifetimeTicks());
        this.m_6210_();
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        // Lifetime 1 means a circle that was neither placed nor loaded drops to 0 and is discarded
        // on its first server tick. A load with no Level tag uses FULL, not this CRESCENT.
        this.f_19804_.m_135372_(DATA_LIFETIME, 1);
        this.f_19804_.m_135372_(DATA_LEVEL, SpellLevel.CRESCENT.rank());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Flat footprint: a radius of 1.5 gives a 3.0 wide, 0.5 high box.
        float diameter = (float) (circleRadius() * 2.0);
        return EntityDimensions.m_20395_(diameter, 0.5F);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Lifetime changes every tick and is ignored here; only a level change re-runs m_6210_.
        if (DATA_LEVEL.equals(key)) {
            this.m_6210_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Runs before the countdown, so even a circle that ends on this same tick was registered
        // and forgetSelf has something to take out.
        if (!this.registered) {
            this.registered = true;
            this.registerSelf();
        }
        // Decrement first, then check: with lifetimeTicks() of 100, settle can run on ticks 1 to
        // 99, and the circle is discarded on tick 100.
        this.f_19804_.m_135381_(DATA_LIFETIME, this.lifetime() - 1);
        if (this.lifetime() <= 0) {
            this.m_146870_();
            return;
        }
        // Keyed to the level-wide m_46467_ count, not the circle's age, so the first settle comes
        // 0 to interval-1 ticks after placement. A zero interval throws ArithmeticException.
        if (this.m_9236_().m_46467_() % this.settleIntervalTicks() == 0) {
            this.settle();
        }
    }

    // --- helpers for subclasses ---

    /** Living things standing over the circle. */
    protected List<LivingEntity> livingInside() {
        // A square column, not a disc: with radius 2, an entity at (2, 2) off the center, 2.83
        // away, is still returned. insideCircle is the round test.
        AABB box = new AABB(
                this.m_20185_() - this.circleRadius(),
                this.m_20186_() - this.floorSlack(),
                this.m_20189_() - this.circleRadius(),
                this.m_20185_() + this.circleRadius(),
                this.m_20186_() + this.circleHeight(),
                this.m_20189_() + this.circleRadius());
        return this.m_9236_().m_45976_(LivingEntity.class, box);
    }

    /** True when a point is over the circle, for things that are not living. */
    protected boolean insideCircle(double targetX, double targetY, double targetZ) {
        double radius = this.circleRadius();
        double dx = targetX - this.m_20185_();
        double dz = targetZ - this.m_20189_();
        // Squared distances avoid a square root; a point exactly on the rim counts as inside.
        if (dx * dx + dz * dz > radius * radius) {
            return false;
        }
        double dy = targetY - this.m_20186_();
        // Both vertical bounds are inclusive: from floorSlack below the center to circleHeight
        // above it.
        return dy >= -this.floorSlack() && dy <= this.circleHeight();
    }

    protected void puffAt(double x, double y, double z, SimpleParticleType particle, int count) {
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(particle, x, y, z, count, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /** Blocks inside the circle, for anything that changes the ground. */
    protected Iterable<BlockPos> blocksInside() {
        // Each extent is rounded up, so a radius of 2.5 spans 3 blocks each way. The result is a
        // square box, not a disc.
        int radius = (int) Math.ceil(this.circleRadius());
        int up = (int) Math.ceil(this.circleHeight());
        int down = (int) Math.ceil(this.floorSlack());
        BlockPos min = BlockPos.m_274561_(this.m_20185_() - radius, this.m_20186_() - down, this.m_20189_() - radius);
        BlockPos max = BlockPos.m_274561_(this.m_20185_() + radius, this.m_20186_() + up, this.m_20189_() + radius);
        return BlockPos.m_121940_(min, max);
    }

    /** Ends the circle, with a ring of particles if it has a pop particle. */
    public void pop() {
        SimpleParticleType particle = this.popParticle();
        if (particle != null && this.m_9236_() instanceof ServerLevel server) {
            double radius = this.circleRadius();
            // 24 points 15 degrees apart, at half the radius and 0.15 above the center; a radius
            // of 4 gives a ring 2 blocks out.
            for (int i = 0; i < 24; i++) {
                double angle = Math.PI * 2.0 * i / 24.0;
                server.m_8767_(particle,
                        this.m_20185_() + Math.cos(angle) * radius * 0.5,
                        this.m_20186_() + 0.15,
                        this.m_20189_() + Math.sin(angle) * radius * 0.5,
                        1, 0, 0, 0, 0);
            }
        }
        // The circle is removed whether or not a ring was drawn.
        this.m_146870_();
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Runs on every removal path, including pop and the end of the lifetime, but only on the
        // server. It can run before registerSelf ever did, hence forgetSelf's contract.
        if (!this.m_9236_().f_46443_) {
            this.forgetSelf();
        }
        super.m_142687_(reason);
    }

    // --- plumbing ---

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // With no Lifetime tag, the circle restarts at its full duration; with no Level tag, it
        // becomes FULL.
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128441_(NBT_LIFETIME) ? tag.m_128451_(NBT_LIFETIME) : this.lifetimeTicks());
        this.f_19804_.m_135381_(DATA_LEVEL, tag.m_128441_(NBT_LEVEL) ? tag.m_128451_(NBT_LEVEL) : SpellLevel.FULL.rank());
        this.m_6210_();
        // With no Owner tag, ownerEntity returns null from then on.
        this.owner = tag.m_128403_(NBT_OWNER) ? tag.m_128342_(NBT_OWNER) : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saves the remaining ticks, so a reload resumes the countdown instead of restarting it.
        tag.m_128405_(NBT_LIFETIME, this.lifetime());
        tag.m_128405_(NBT_LEVEL, this.spellLevel().rank());
        if (this.owner != null) {
            tag.m_128362_(NBT_OWNER, this.owner);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // The squared distance is compared, so this is a 128-block radius.
        return distanceSqr < 128.0 * 128.0;
    }
}
