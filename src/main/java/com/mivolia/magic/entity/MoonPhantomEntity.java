package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.MoonPhantomRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.effect.EffectParticles;
import com.mivolia.magic.spell.effect.MoonPhantomEffect;
import com.mivolia.magic.wand.WandService;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;

/**
 * Moon phantom summon. Holds a synced charge pool that is filled after
 * spawning and drained afterwards, lights up the block it occupies and,
 * once the owner's spell level allows it, follows its owner.
 */
public class MoonPhantomEntity extends Entity {
    /**
     * Synced keys are declared in this order and all three must be defined in m_8097_ before any
     * get or set.
     */
    private static final EntityDataAccessor<Integer> DATA_STORED = SynchedEntityData.m_135353_(MoonPhantomEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MAX_STORED = SynchedEntityData.m_135353_(MoonPhantomEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_FILLING = SynchedEntityData.m_135353_(MoonPhantomEntity.class, EntityDataSerializers.f_135035_);

    /** Birth sparkle length in ticks. */
    private static final int BIRTH_TICKS = 12;

    private UUID owner;
    private boolean justBorn;
    private BlockPos lightPos;
    private BlockPos lastLightCell;
    // fractional points carried between calls; only whole points are moved
    private float fillCarry;
    private float drainCarry;

    public MoonPhantomEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_STORED, 0);
        // The pool starts at 1, not 0, so storedFraction never divides by zero before prepareFor
        // or a load sets a real size.
        this.f_19804_.m_135372_(DATA_MAX_STORED, 1);
        this.f_19804_.m_135372_(DATA_FILLING, false);
    }

    public int stored() {
        return this.f_19804_.m_135370_(DATA_STORED);
    }

    public int maxStored() {
        // The clamp also covers a synced value of 0; storedFraction divides by this.
        return Math.max(1, this.f_19804_.m_135370_(DATA_MAX_STORED));
    }

    /**
     * Sets the charge pool for a new summon, empties it, starts filling
     * and plays the birth sparkle.
     */
    public void prepareFor(int capacityPoints) {
        // A capacity of zero or less becomes 1.
        this.f_19804_.m_135381_(DATA_MAX_STORED, Math.max(1, capacityPoints));
        this.f_19804_.m_135381_(DATA_STORED, 0);
        this.f_19804_.m_135381_(DATA_FILLING, true);
        this.justBorn = true;
    }

    public void addStored(int amount) {
        // Negative amounts count as 0, and the result is capped at the pool. For example, with a
        // pool of 10 and 8 stored, adding 5 gives 10 and stops filling. Nothing here turns filling
        // back on; only prepareFor and a load do.
        int next = Math.min(maxStored(), stored() + Math.max(0, amount));
        this.f_19804_.m_135381_(DATA_STORED, next);
        if (next >= maxStored()) {
            // fill complete
            this.f_19804_.m_135381_(DATA_FILLING, false);
        }
    }

    public boolean isFilling() {
        return this.f_19804_.m_135370_(DATA_FILLING);
    }

    public boolean needsFilling() {
        return isFilling() && stored() < maxStored();
    }

    /**
     * Accumulates a fractional fill amount and returns the whole points
     * taken this call, at most {@code cap}.
     */
    public int fillFractional(float amount, int cap) {
        if (amount <= 0.0F || cap <= 0 || !needsFilling()) {
            return 0;
        }
        // Only the carry changes here, not the stored count; the caller must pass the result to
        // addStored. For example, a carry of 0.4 plus 0.75 is 1.15, which returns 1 and keeps
        // 0.15. Whole points above cap stay in the carry for later calls.
        fillCarry += amount;
        int whole = Math.min(cap, (int) fillCarry);
        if (whole <= 0) {
            return 0;
        }
        fillCarry -= whole;
        return whole;
    }

    /**
     * Drains up to {@code amount} points; the phantom is discarded once
     * empty. Returns how many points were actually removed.
     */
    public int drain(int amount) {
        // The amount taken is clamped to 0..stored. Reaching 0 discards the phantom, including
        // drain(0) on an already empty pool.
        int taken = Math.min(Math.max(0, amount), stored());
        this.f_19804_.m_135381_(DATA_STORED, stored() - taken);
        if (stored() <= 0) {
            this.m_146870_();
        }
        return taken;
    }

    /**
     * Accumulates a fractional drain amount and drains the whole points
     * via {@link #drain}.
     */
    public int drainFractional(float amount) {
        // An empty pool returns before drain, so this path never triggers the discard on its own.
        if (amount <= 0.0F || stored() <= 0) {
            return 0;
        }
        drainCarry += amount;
        // For example, a carry of 0.3 plus 0.9 is 1.2, which drains 1 and keeps 0.2.
        int whole = (int) drainCarry;
        if (whole <= 0) {
            return 0;
        }
        drainCarry -= whole;
        return drain(whole);
    }

    /**
     * Fraction of the pool currently stored.
     */
    public float storedFraction() {
        return stored() / (float) maxStored();
    }

    /**
     * Whether the stored charge counts as low; never while filling.
     */
    public boolean isLow() {
        // A phantom at 0 while filling is not low.
        return !isFilling() && MoonPhantomRules.isLow(storedFraction());
    }

    public UUID ownerId() {
        return owner;
    }

    public boolean isOwnedBy(Entity player) {
        return owner != null && player != null && owner.equals(player.m_20148_());
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        // Loading also registers, in m_7378_.
        MoonPhantomEffect.register(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Light blocks, particles and following all run on the server only.
        if (m_9236_().m_5776_()) {
            return;
        }
        if (justBorn) {
            // justBorn is not saved, so a reloaded phantom does not replay the sparkle.
            if (this.f_19797_ <= BIRTH_TICKS) {
                birthSparkle();
            } else {
                justBorn = false;
            }
        }
        syncLight();
        followOwnerIfUnlocked();
    }

    /**
     * Birth sparkle: a ring of dust particles spinning inward around the
     * phantom.
     */
    private void birthSparkle() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        float t = f_19797_ / (float) BIRTH_TICKS;
        // The radius shrinks linearly from 2.5 at t = 0 to 0.25 at t = 1.
        double frontRadius = 2.25 * (1.0 - t) + 0.25;
        double spin = f_19797_ * 0.35;

        for (int i = 0; i < 8; i++) {
            // Eight particles are spaced a quarter pi apart. Their height bobs by 0.25 around 0.35
            // above the phantom.
            double angle = spin + i * (Math.PI / 4.0);
            serverLevel.m_8767_(EffectParticles.RAY_DUST.get(),
                    m_20185_() + Math.cos(angle) * frontRadius, m_20186_() + 0.35 + Math.sin(angle * 2.0) * 0.25,
                    m_20189_() + Math.sin(angle) * frontRadius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Moves the phantom after its online owner once the owner's spell
     * level unlocks following.
     */
    private void followOwnerIfUnlocked() {
        if (!(m_9236_() instanceof ServerLevel serverLevel) || owner == null) {
            return;
        }
        // This is only found while the owner is online; otherwise the phantom stays put.
        ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(owner);
        if (player == null || !MoonPhantomRules.isFollowUnlocked(spellLevelOf(player))) {
            return;
        }
        MoonPhantomEffect.followOwner(player, this);
    }

    /**
     * The owner's moon phantom spell level, or the lowest level when no
     * data is available.
     */
    private static SpellLevel spellLevelOf(ServerPlayer player) {
        MoonlightPlayerData data = WandService.getData(player);
        return data == null ? SpellLevel.CRESCENT : data.spellLevel("moon_phantom");
    }

    private void syncLight() {
        BlockPos cell = m_20183_();
        // Blocks are changed only when the phantom enters a new cell, not every tick.
        if (cell.equals(lastLightCell)) {
            return;
        }
        removeLight();
        // The cell is recorded even when no light is placed, so a failed cell is not retried until
        // the phantom moves.
        lastLightCell = cell;
        if (m_9236_().m_8055_(cell).m_60795_()) {
            m_9236_().m_7731_(cell, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 15), 3);
            lightPos = cell;
        }
    }

    private void removeLight() {
        // only clear the cell if it still holds a light block
        if (lightPos != null && m_9236_().m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
            m_9236_().m_7471_(lightPos, false);
        }
        lightPos = null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!m_9236_().m_5776_()) {
            removeLight();
            // a dimension change keeps the phantom registered with the effect
            if (reason != Entity.RemovalReason.CHANGED_DIMENSION) {
                MoonPhantomEffect.unregister(this);
            }
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_STORED, tag.m_128451_("Stored"));
        // Stored, MaxStored and Filling must match the keys written in m_7380_. A missing
        // MaxStored reads as 0 and is clamped to 1.
        this.f_19804_.m_135381_(DATA_MAX_STORED, Math.max(1, tag.m_128451_("MaxStored")));
        this.f_19804_.m_135381_(DATA_FILLING, tag.m_128471_("Filling"));
        if (tag.m_128403_("Owner")) {
            this.owner = tag.m_128342_("Owner");
        }
        MoonPhantomEffect.register(this);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Stored", stored());
        tag.m_128405_("MaxStored", maxStored());
        tag.m_128379_("Filling", isFilling());
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 64.0 * 64.0;
    }
}
