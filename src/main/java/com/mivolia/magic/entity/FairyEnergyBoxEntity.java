/*
 * Runs a box entity that players enter through an open lid and that its owner can fly, with
 * everyone aboard, to the destination given by Realms.travelTarget. Two synced flags drive it.
 * OPEN gates boarding, and FLYING, set by requestTakeOff, blocks lid toggling, boarding, recall by
 * use and further take-offs until arrive clears it or removes the entity. While flying, each
 * server tick places the box on a path that EnergyBoxRules computes from the stored origin and
 * start tick. When FLIGHT_TICKS have passed, arrive moves the player passengers, spawns a closed
 * box at the landing spot and removes this one.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.EnergyBoxRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;
import com.mivolia.magic.world.Realms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Fairy's Energy Box.
 *
 * A flying box bound to its owner. Players board it through an open lid, and
 * the owner can fly everyone aboard to the destination of their travel spell.
 */
public class FairyEnergyBoxEntity extends Entity {
    /**
     * Lid state: starts false in the data-definition hook below, is saved as Open, and is restored
     * on load.
     */
    private static final EntityDataAccessor<Boolean> OPEN = SynchedEntityData.m_135353_(FairyEnergyBoxEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * True only from a successful requestTakeOff until arrive ends the flight; loading from save
     * always resets it to false.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(FairyEnergyBoxEntity.class,
            EntityDataSerializers.f_135035_);

    /**
     * When null, isOwner is false for every player, so nobody can recall the box or take off in
     * it.
     */
    @Nullable
    private UUID owner;
    /**
     * Start point and start game time of the current flight; every flight tick offsets from these
     * instead of from the last position, so the path is a pure function of elapsed ticks.
     */
    private Vec3 flightOrigin = Vec3.f_82478_;
    private long flightStart;
    /**
     * UUIDs of the passengers seated at take-off, kept apart from the live passenger list so that
     * riders who leave mid-flight are re-seated and get their vulnerability back on arrival; this
     * list is not saved.
     */
    private final List<UUID> riders = new ArrayList<>();

    public FairyEnergyBoxEntity(EntityType<? extends FairyEnergyBoxEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Both flags start false, so a new box is closed and parked.
        f_19804_.m_135372_(OPEN, false);
        f_19804_.m_135372_(FLYING, false);
    }

    public boolean isOpen() {
        return f_19804_.m_135370_(OPEN);
    }

    public void setOpen(boolean open) {
        f_19804_.m_135381_(OPEN, open);
    }

    public boolean isFlying() {
        return f_19804_.m_135370_(FLYING);
    }

    private void setFlying(boolean flying) {
        f_19804_.m_135381_(FLYING, flying);
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
    }

    @Nullable
    public UUID ownerId() {
        return owner;
    }

    public boolean isOwner(Player player) {
        return owner != null && owner.equals(player.m_20148_());
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client reports success without changing anything; every server path returns CONSUME,
        // whether or not the use had an effect.
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.CONSUME;
        }
        if (isFlying()) {
            return InteractionResult.CONSUME;
        }

        // Sneak + use toggles the lid.
        if (sp.m_6144_()) {
            toggleLid(sp);
            return InteractionResult.CONSUME;
        }
        // Plain use boards through an open lid, or recalls when the owner is
        // holding the box spell.
        useBy(sp);
        return InteractionResult.CONSUME;
    }

    /**
     * Resolve a plain (non sneak) use of the chest. Returns {@code true} when
     * the use was handled (boarding, or recalling the chest).
     */
    public boolean useBy(ServerPlayer player) {
        if (isFlying()) {
            return false;
        }
        // The lid check comes first, so while the lid is open even the owner holding the box spell
        // boards instead of recalling; the lid must be closed first for a use to recall.
        if (isOpen()) {
            return board(player);
        }
        // A recall needs the owner, the moonlight wand in hand and FAIRY_ENERGY_BOX as the
        // selected spell; anyone else at a closed lid only gets the closed hint.
        if (isOwner(player) && holdingBoxSpell(player)) {
            recall(player);
            return true;
        }
        hint(player, "moonlight_magic.box.closed");
        return false;
    }

    public void toggleLid(Player player) {
        if (isFlying()) {
            return;
        }
        // The sound is chosen after the flip, so it matches the new lid state.
        setOpen(!isOpen());
        m_9236_().m_5594_(null, m_20183_(),
                isOpen() ? SoundEvents.f_12409_ : SoundEvents.f_12408_,
                SoundSource.BLOCKS, 0.8f, 1.0f);
    }

    private static boolean holdingBoxSpell(ServerPlayer player) {
        // False unless the held item is MOONLIGHT_WAND; missing player data also counts as false.
        if (!player.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())) {
            return false;
        }
        MoonlightPlayerData data = WandService.getData(player);
        return data != null && Spells.FAIRY_ENERGY_BOX.id().equals(data.selectedSpell());
    }

    // --------------------------------------------------------------------
    // Boarding
    // --------------------------------------------------------------------

    /**
     * Seat a player in the box through its open lid, if there is room.
     */
    public boolean board(ServerPlayer player) {
        if (isFlying()) {
            return false;
        }
        if (!isOpen()) {
            hint(player, "moonlight_magic.box.closed");
            return false;
        }
        // This runs before the room check, so a player already seated gets true back and is not
        // refused as if the box were full.
        if (player.m_20202_() == this) {
            return true; // already aboard
        }
        // hasRoom receives the current passenger count; m_7310_ caps seating on its own, for
        // example with SEATS at 4 and four aboard, a fifth rider is refused.
        if (!EnergyBoxRules.hasRoom(m_20197_().size())) {
            hint(player, "moonlight_magic.box.full");
            return false;
        }
        player.m_20329_(this);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12409_, SoundSource.BLOCKS, 0.7f, 1.2f);
        return true;
    }

    /**
     * Recall the chest: eject its passengers, play a quick effect, and
     * dismiss the entity.
     */
    private void recall(ServerPlayer player) {
        // Passengers are let off before the entity is removed.
        m_20153_();
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12408_, SoundSource.BLOCKS, 1.0f, 0.8f);
        hint(player, "moonlight_magic.box.recalled");
        m_146870_();
    }

    // --------------------------------------------------------------------
    // Take off / flight
    // --------------------------------------------------------------------

    /**
     * The owner - and only the owner - starts the flight, already aboard.
     * Drains the trip's energy cost up front and remembers where the flight
     * started.
     */
    public boolean requestTakeOff(ServerPlayer player) {
        // Client-side calls, a box already flying and a removed box are refused without a hint.
        if (m_9236_().f_46443_ || isFlying() || m_213877_()) {
            return false;
        }
        if (!isOwner(player)) {
            hint(player, "moonlight_magic.box.not_owner");
            return false;
        }
        if (!player.m_20159_() || player.m_20202_() != this) {
            hint(player, "moonlight_magic.box.not_inside");
            return false;
        }
        // Unlike the checks above, this refusal sends no hint.
        if (!EnergyBoxRules.canTakeOff(m_20197_().size())) {
            return false;
        }

        MoonlightPlayerData data = WandService.getData(player);
        if (data == null) {
            return false;
        }
        // The cost is derived from the pool's capacity, not its current energy. Every check runs
        // before the drain, so a refused take-off costs nothing, and the sync then sends the
        // drained pool to the player.
        long cost = EnergyBoxRules.tripCostFor(data.pool().capacity());
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(cost);
        PlayerMoonlightHandler.sync(player, data);

        // Remember where the player came from if they are outside a realm.
        Realms.rememberOriginIfOutside(player);

        // Closing the lid here means nobody can board mid-flight. flightStart and flightOrigin are
        // captured together, so the elapsed count in the next ticks starts from this game time and
        // this spot.
        setOpen(false);
        setFlying(true);
        flightStart = m_9236_().m_46467_();
        flightOrigin = m_20182_();

        // Remember who rides along and make them invulnerable for the flight.
        riders.clear();
        for (Entity passenger : m_20197_()) {
            riders.add(passenger.m_20148_());
            passenger.m_20331_(true);
        }

        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12408_, SoundSource.BLOCKS, 1.2f, 0.7f);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client side does no flight work; only the server moves the box.
        if (m_9236_().f_46443_) {
            if (isFlying()) {
            }
            return;
        }
        if (!isFlying()) {
            return;
        }

        // For example, with flightStart 1000 and game time 1030, elapsed is 30; once it reaches
        // FLIGHT_TICKS, arrive runs in place of a move.
        int elapsed = (int) (m_9236_().m_46467_() - flightStart);
        if (elapsed >= EnergyBoxRules.FLIGHT_TICKS) {
            arrive();
            return;
        }

        // Follow the flight curve relative to the origin.
        double x = flightOrigin.f_82479_ + EnergyBoxRules.offsetXAt(elapsed);
        double y = flightOrigin.f_82480_ + EnergyBoxRules.riseAt(elapsed);
        double z = flightOrigin.f_82481_ + EnergyBoxRules.offsetZAt(elapsed);
        m_6034_(x, y, z);

        // Runs after the move each tick, so riders who left are seated again at the new position.
        keepRidersSeated();

        // Particles are spawned only on even elapsed ticks (0, 2, 4, ...), three per burst just
        // below the box.
        if (m_9236_() instanceof ServerLevel sl && elapsed % 2 == 0) {
            sl.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() - 0.2, m_20189_(), 3, 0.35, 0.15, 0.35, 0.01);
        }
    }

    private void keepRidersSeated() {
        for (UUID id : riders) {
            // Riders not found in this level fail the instanceof test and are skipped, as are
            // removed players.
            Player rider = m_9236_().m_46003_(id);
            if (rider instanceof ServerPlayer sp && sp.m_20202_() != this && !sp.m_213877_()) {
                sp.m_7998_(this, true);
            }
        }
    }

    /**
     * Arrival: unload every passenger at the owner's travel destination,
     * re-summon a closed chest there and despawn this flying entity.
     */
    private void arrive() {
        // Only the server level can resolve players and other dimensions, so arrive does nothing
        // elsewhere.
        if (!(m_9236_() instanceof ServerLevel sl)) {
            return;
        }

        // Every rider of this flight lands vulnerable again, aboard or not.
        for (UUID id : riders) {
            ServerPlayer rider = sl.m_7654_().m_6846_().m_11259_(id);
            if (rider != null) {
                rider.m_20331_(false);
            }
        }

        // Player passengers are snapshotted before any teleport, so players leaving during the
        // loops below do not change what is iterated; non-player passengers are never teleported.
        List<ServerPlayer> passengers = new ArrayList<>();
        for (Entity passenger : m_20197_()) {
            if (passenger instanceof ServerPlayer sp) {
                passengers.add(sp);
            }
        }

        // A null owner and an owner not on the server's player list both take the in-place ending
        // below.
        ServerPlayer ownerPlayer = owner == null ? null : sl.m_7654_().m_6846_().m_11259_(owner);
        if (ownerPlayer == null) {
            // Owner offline: end the flight where the box is.
            setFlying(false);
            for (Entity passenger : m_20197_()) {
                passenger.m_20331_(false);
            }
            return;
        }

        // Land where the owner's travel spell points.
        Realms.Destination destination = Realms.travelTarget(ownerPlayer);

        if (!Realms.isLoaded(ownerPlayer, destination)) {
            // Destination not loaded: end the flight and tell the passengers.
            setFlying(false);
            for (ServerPlayer passenger : passengers) {
                passenger.m_20331_(false);
                hint(passenger, "moonlight_magic.realm.missing");
            }
            return;
        }

        // Unload passengers at the destination realm.
        for (ServerPlayer passenger : passengers) {
            // Vulnerability is cleared again right before each teleport.
            passenger.m_20331_(false);
            Realms.teleportPlayer(passenger, destination);
            passenger.m_8127_();
        }

        // Re-summon a parked chest in the owner's realm.
        ServerLevel target = ownerPlayer.f_8924_.m_129880_(destination.dimension());
        if (target != null) {
            FairyEnergyBoxEntity parked = new FairyEnergyBoxEntity(ModEntities.FAIRY_ENERGY_BOX.get(), target);
            parked.setOwner(owner);
            BlockPos land = Realms.boxLanding(destination);
            // Adding 0.5 centres the box on the landing block, for example landing (10, 64, -3)
            // gives 10.5, 64, -2.5.
            parked.m_6034_(land.m_123341_() + 0.5, land.m_123342_(), land.m_123343_() + 0.5);
            parked.setOpen(false);
            target.m_7967_(parked);
        }

        // Runs whether or not a parked box was spawned.
        m_146870_();
    }

    // --------------------------------------------------------------------
    // Persistence / interaction plumbing
    // --------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag nbt) {
        if (owner != null) {
            // Owner is written only when set; on load it is read only when present, otherwise the
            // current value stays.
            nbt.m_128362_("Owner", owner);
        }
        nbt.m_128379_("Open", isOpen());
        nbt.m_128379_("Flying", isFlying());
        nbt.m_128347_("OriginX", flightOrigin.f_82479_);
        nbt.m_128347_("OriginY", flightOrigin.f_82480_);
        nbt.m_128347_("OriginZ", flightOrigin.f_82481_);
        nbt.m_128356_("FlightStart", flightStart);
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        if (nbt.m_128403_("Owner")) {
            owner = nbt.m_128342_("Owner");
        }
        setOpen(nbt.m_128471_("Open"));
        // A loaded box is never in flight.
        setFlying(false);
        // Origin and start are read back, but with flying forced false they do not move the box;
        // requestTakeOff overwrites them before any later flight. The riders list is not restored.
        flightOrigin = new Vec3(nbt.m_128459_("OriginX"), nbt.m_128459_("OriginY"), nbt.m_128459_("OriginZ"));
        flightStart = nbt.m_128454_("FlightStart");
    }

    private static void hint(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key), true);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The box ignores damage; a hit from the owner holding the box spell
        // recalls it.
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof ServerPlayer sp) {
            if (isOwner(sp) && holdingBoxSpell(sp) && !isFlying()) {
                recall(sp);
            }
        }
        return false;
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // Counts the current passengers, for example with SEATS at 4 and three aboard, one more is
        // accepted.
        return m_20197_().size() < EnergyBoxRules.SEATS;
    }

    @Override
    public double m_6048_() {
        return 0.65;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The limit is 64 squared, 4096: a value of 4095 passes and 4096 does not.
        return distance < 64.0 * 64.0;
    }
}
