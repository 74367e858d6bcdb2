/*
 * Defines a summoned clone mob bound to an owner by UUID and to a spell level rank. Both values
 * live in synced entity data and are written to and read from the compound tag along with an age
 * counter. The owner constructor and the loader both set these values first and then size health
 * from the rules. Each server tick ages the clone and removes it with a puff once its lifetime
 * passes or its owner cannot be resolved in the same level. Otherwise the clone hops to its owner
 * when too far away, limited by a cooldown. The attack and targeting goals check the spell level
 * each time they try to start.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.ShadowCloneRules;
import com.mivolia.magic.common.spell.SpellLevel;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

/**
 * A shadow clone summoned by a player: it follows its owner, may fight monsters depending on
 * the spell level, and dissipates when its time runs out or its owner is gone.
 */
public class ShadowCloneEntity extends PathfinderMob {

    /**
     * Stays empty until the owner constructor or a loaded tag sets it. While it is empty,
     * ownerPlayer yields null and the next server tick dissipates the clone.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Holds the level's rank as an integer, turned back into a SpellLevel through SpellLevel.of on
     * each read. It starts at the CRESCENT rank.
     */
    private static final EntityDataAccessor<Integer> DATA_SPELL_LEVEL =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Counts server ticks since spawn and is saved under LifeTicks, so a reloaded clone keeps its
     * age instead of starting a fresh lifetime.
     */
    private int lifeTicks;
    /**
     * Starts one cooldown in the past so the first check in teleportNear passes. At tick counter
     * 0, 0 minus minus-cooldown equals the cooldown, which is not less than it.
     */
    private int lastTeleportTick = -ShadowCloneRules.TELEPORT_COOLDOWN_TICKS;

    public ShadowCloneEntity(EntityType<? extends ShadowCloneEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        m_21530_();
        this.f_19811_ = true;
    }

    /**
     * Owner and rank are set before applyLevelHealth because the health lookup reads the synced
     * rank. Calling it earlier would size health for the default CRESCENT rank.
     */
    public ShadowCloneEntity(Level level, ServerPlayer owner, SpellLevel spellLevel) {
        this(ModEntities.SHADOW_CLONE.get(), level);
        setOwnerUuid(owner.m_20148_());
        setSpellLevelRank(spellLevel.rank());
        applyLevelHealth();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The first attribute is given 1.0 here, and it is the same one applyLevelHealth
        // overwrites with the level's health.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        this.f_19804_.m_135372_(DATA_SPELL_LEVEL, SpellLevel.CRESCENT.rank());
    }

    public Optional<UUID> ownerUuid() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    private void setOwnerUuid(UUID uuid) {
        this.f_19804_.m_135381_(DATA_OWNER, Optional.ofNullable(uuid));
    }

    public SpellLevel spellLevel() {
        return SpellLevel.of(this.f_19804_.m_135370_(DATA_SPELL_LEVEL));
    }

    private void setSpellLevelRank(int rank) {
        this.f_19804_.m_135381_(DATA_SPELL_LEVEL, rank);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ownerUuid().ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128405_("SpellLevel", this.f_19804_.m_135370_(DATA_SPELL_LEVEL));
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            setOwnerUuid(tag.m_128342_("Owner"));
        }
        setSpellLevelRank(tag.m_128451_("SpellLevel"));
        this.lifeTicks = tag.m_128451_("LifeTicks");
        // Runs after the tag is read so that health matches the loaded rank rather than the
        // default set at construction.
        applyLevelHealth();
    }

    /** Max health and current health follow the spell level. */
    private void applyLevelHealth() {
        float health = ShadowCloneRules.healthFor(spellLevel());
        AttributeInstance attribute = m_21051_(Attributes.f_22276_);
        if (attribute != null) {
            attribute.m_22100_(health);
        }
        m_21153_(health);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The override checks ShadowCloneRules.canAttack on every start attempt, so a level that
        // cannot attack never begins a melee even if a target is set.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, false) {
            @Override
            public boolean m_8036_() {
                return ShadowCloneRules.canAttack(ShadowCloneEntity.this.spellLevel()) && super.m_8036_();
            }
        });
        // Wanders only onto safe, solid ground.
        this.f_21345_.m_25352_(2, new SafeStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

        // Target picking is gated the same way, so a clone whose level cannot attack never selects
        // a Monster.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<Monster>(this, Monster.class, true) {
            @Override
            public boolean m_8036_() {
                return ShadowCloneRules.canAttack(ShadowCloneEntity.this.spellLevel()) && super.m_8036_();
            }
        });

        // Never path through lava, water, fire or other damaging blocks.
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, -1.0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, -1.0F);
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
    }

    /**
     * A wander goal that rejects candidate positions which are not safe standing spots,
     * trying up to eight candidates.
     */
    private static final class SafeStrollGoal extends WaterAvoidingRandomStrollGoal {
        private SafeStrollGoal(PathfinderMob mob, double speed) {
            super(mob, speed);
        }

        @Override
        protected Vec3 m_7037_() {
            // Each attempt asks the parent for a fresh random position. A null from the parent
            // ends the loop at once instead of retrying, and eight unsafe candidates in a row also
            // return null.
            for (int i = 0; i < 8; i++) {
                Vec3 candidate = super.m_7037_();
                if (candidate == null) {
                    return null;
                }
                if (isSafeStandingSpot(this.f_25725_.m_9236_(), candidate)) {
                    return candidate;
                }
            }
            return null;
        }
    }

    /** True when {@code pos} has two clear foot blocks over solid, non-hazard ground. */
    public static boolean isSafeStandingSpot(Level level, Vec3 pos) {
        // Floors the candidate to the block containing it. That block and the one above must both
        // have empty collision shapes, giving room for a two-block-tall body.
        BlockPos feet = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                || !level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) {
            return false;
        }
        // Solid ground may lie up to three blocks below; a hazard on the way down rejects the spot.
        for (int depth = 1; depth <= 3; depth++) {
            // Example: with feet at y=64, the loop checks y=63, 62 and 61 in that order. Air at 63
            // followed by a hazard at 62 rejects the spot, while a sturdy top at 63 accepts it
            // before 62 is looked at.
            BlockPos ground = feet.m_6625_(depth);
            BlockState state = level.m_8055_(ground);
            // This runs before the sturdy-face test, so a listed block with a solid top still
            // rejects the spot.
            if (isHazard(state)) {
                return false;
            }
            if (state.m_60783_(level, ground, Direction.UP)) {
                return true;
            }
        }
        // No support within a three-block drop: not a safe spot to stand.
        return false;
    }

    /** Blocks the clone must never stand on or walk into. */
    public static boolean isHazard(BlockState state) {
        // Matches each block exactly against this fixed list. The path penalties set in the goal
        // setup are a separate mechanism.
        return state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_) || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50685_)
                || state.m_60713_(Blocks.f_152499_) || state.m_60713_(Blocks.f_152588_)
                || state.m_60713_(Blocks.f_50070_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Lifetime, owner checks and teleports run only on the server; the client runs just the
        // base tick.
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.lifeTicks++;
        // The test is strictly greater, so the clone survives tick LIFETIME_TICKS and dissipates
        // on the tick after it.
        if (this.lifeTicks > ShadowCloneRules.LIFETIME_TICKS) {
            dissipate();
            return;
        }
        ServerPlayer owner = ownerPlayer();
        // A missing owner and an owner in a different level both remove the clone.
        if (owner == null || owner.m_9236_() != this.m_9236_()) {
            dissipate();
            return;
        }
        // Only a distance above the threshold calls teleportNear, and that call may still do
        // nothing if the cooldown is running or the move fails.
        if (this.m_20270_(owner) > ShadowCloneRules.TELEPORT_DISTANCE) {
            teleportNear(owner);
        }
    }

    private ServerPlayer ownerPlayer() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Resolves the stored UUID through the server to a ServerPlayer. An empty owner maps
            // to null, as does any non-server level.
            return ownerUuid().map(uuid -> serverLevel.m_7654_().m_6846_().m_11259_(uuid)).orElse(null);
        }
        return null;
    }

    private void teleportNear(ServerPlayer owner) {
        // Measured against the entity's own tick counter. Example: with cooldown C, a teleport at
        // tick 100 blocks further teleports until tick 100+C.
        if (this.f_19797_ - this.lastTeleportTick < ShadowCloneRules.TELEPORT_COOLDOWN_TICKS) {
            return;
        }
        // Targets the owner's exact coordinates. The cooldown stamp and the effects happen only
        // when the move reports success, so a failed attempt is tried again on the next tick.
        if (this.m_20984_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), false)) {
            this.lastTeleportTick = this.f_19797_;
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                        12, 0.25D, 0.4D, 0.25D, 0.01D);
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 0.5F, 1.6F);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage the clone is immune to and every client-side call are refused with false.
        if (m_6673_(source) || this.m_9236_().f_46443_) {
            return false;
        }
        // Levels that shatter in one hit bypass health: any accepted hit, however small, removes
        // the clone and is reported as landed.
        if (ShadowCloneRules.shattersInOneHit(spellLevel())) {
            dissipate();
            return true;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Replaces the normal death handling entirely, since super is not called; the clone just
        // puffs and is removed.
        dissipate();
    }

    public void dissipate() {
        // Particles and sound need a ServerLevel, but the removal below runs on either side.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            double cy = this.m_20186_() + this.m_20206_() * 0.5;
            serverLevel.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), cy, this.m_20189_(), 24,
                    this.m_20205_() * 0.5, this.m_20206_() * 0.4, this.m_20205_() * 0.5, 0.02D);
            serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), cy, this.m_20189_(), 12,
                    this.m_20205_() * 0.4, this.m_20206_() * 0.3, this.m_20205_() * 0.4, 0.01D);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12052_, SoundSource.HOSTILE, 0.9F, 1.1F);
        }
        this.m_146870_();
    }

    /** Puff and sound when the shadow appears. */
    public void spawnEffect() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                    18, 0.3D, 0.5D, 0.3D, 0.02D);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12049_, SoundSource.HOSTILE, 0.7F, 1.2F);
        }
    }

    /**
     * Returns a fixed height and ignores both the pose and the dimensions passed in.
     */
    public float getEyeHeightAccess(Pose pose, EntityDimensions dimensions) {
        return 1.62F;
    }

    // No ambient or death sound; only being hurt plays a sound.
    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12051_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_8023_() {
        return true;
    }
}
