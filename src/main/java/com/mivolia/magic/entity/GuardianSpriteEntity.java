/*
 * Keeps an owned sprite following its owner on the server and, while the owner is online, in the
 * same level and the sprite is flagged working, runs a periodic cleanse aura and counts down a
 * lifetime that cleanses also spend. Each server tick runs in order: ownerless ambient glow, a
 * registration check against GuardianSpriteService, a level resync, a dimension transfer or a
 * formation move, then aura and lifetime, then ambient particles. The working flag is held both in
 * a field and in synced entity data, and setWorking and loading write both together. The sprite
 * registers with the service when added to the world and on load, and unregisters on dismissal or
 * on any removal except a dimension change.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.GuardianSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.SpriteFormation;
import com.mivolia.magic.spell.effect.GuardianAura;
import com.mivolia.magic.spell.effect.GuardianSpriteService;
import com.mivolia.magic.spell.effect.SpriteLevelSync;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A Guardian Sprite: follows its owner and, while working, cleanses nearby
 * players' effects, paying for each cleanse out of its remaining lifetime.
 */
public class GuardianSpriteEntity extends Mob implements SpriteTierAware {

    /**
     * Synced copy of the working flag that isWorking reads, so the client sees the same value the
     * server sets.
     */
    private static final EntityDataAccessor<Boolean> DATA_WORKING =
            SynchedEntityData.m_135353_(GuardianSpriteEntity.class, EntityDataSerializers.f_135035_);

    /** Owner this sprite follows. {@code null} until one is set. */
    @Nullable
    private UUID owner;

    private SpellLevel spellLevel = SpellLevel.CRESCENT;
    /**
     * -1 marks "not yet stamped"; onAddedToWorld fills in the game time only while it is still
     * negative, so a value set earlier or loaded from a save is kept.
     */
    private long summonedAt = -1L;
    /** Lifetime ticks left; only counted down while working. */
    private int remainingTicks = GuardianSpriteRules.LIFETIME_TICKS;
    /** False while standing by, true once it's actively aiding; mirrored to {@link #DATA_WORKING}. */
    private boolean working;
    /**
     * Each warning flag is set only once the owner was actually online to receive the message, so
     * a missed warning is retried on later ticks.
     */
    private boolean warnedMinute;
    private boolean warnedTen;

    /** Last cleanse charge per effect id, game time; see {@link GuardianSpriteRules#shouldCharge}. */
    private final Map<String, Long> cleanseChargedAt = new HashMap<>();

    /**
     * Countdown clocks that fire when at or below zero and are then reset; all start at 0, so the
     * first eligible tick acts at once.
     */
    private int cleanseClock;
    private int tierClock;
    private int ambientClock;

    public GuardianSpriteEntity(EntityType<? extends GuardianSpriteEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.m_21530_();
        this.m_21553_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Mob's default attribute builder and overrides two attributes, one to 20.0
        // and one to 0.0.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    protected void m_8097_() {
        // The base entries are defined first; DATA_WORKING then starts false, so a new sprite
        // reads as standing by until setWorking(true).
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_WORKING, false);
    }

    @Override
    protected void m_8099_() {
        // Flies in place beside the owner; no AI behaviours.
    }

    @Override
    public void m_7023_(Vec3 movement) {
        // Moved only by followOwner.
    }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    protected boolean m_8028_() { return false; }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    // --- Owner / state ---

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Nullable
    public UUID ownerId() {
        return this.owner;
    }

    /**
     * False for a null player or an unset owner; otherwise compares the stored owner UUID with the
     * player's id.
     */
    public boolean isOwnedBy(Player player) {
        return player != null && this.owner != null && this.owner.equals(player.m_20148_());
    }

    public SpellLevel spellLevel() {
        return this.spellLevel;
    }

    public long summonedAt() {
        return this.summonedAt;
    }

    public void setSummonedAt(long gameTime) {
        this.summonedAt = gameTime;
    }

    public int remainingTicks() {
        return this.remainingTicks;
    }

    /** Whether the sprite is actively aiding rather than standing by. */
    public boolean isWorking() {
        // Reads the synced value rather than the field, so the result is also meaningful on the
        // client.
        return this.f_19804_.m_135370_(DATA_WORKING);
    }

    public void setWorking(boolean value) {
        // The previous field value is captured first so the owner is messaged only on a
        // false-to-true change; calling setWorking(true) twice sends one message.
        boolean was = this.working;
        this.working = value;
        this.f_19804_.m_135381_(DATA_WORKING, value);
        // Tell the owner when a live sprite starts working.
        if (value && !was && this.f_19797_ > 0 && this.m_9236_() instanceof ServerLevel server) {
            messageOwner(server, "moonlight_magic.spell.guardian_sprite_next");
        }
    }

    @Override
    public void applyLevel(SpellLevel level) {
        // A null level falls back to CRESCENT, and an unchanged level returns early without
        // writing.
        SpellLevel next = level == null ? SpellLevel.CRESCENT : level;
        if (next == this.spellLevel) {
            return;
        }
        this.spellLevel = next;
    }

    // --- Lifecycle ---

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Only stamps when unset; a sprite loaded with a saved SummonedAt keeps its original time.
        if (this.summonedAt < 0L) {
            this.summonedAt = server.m_46467_();
        }
        GuardianSpriteService.register(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Runs only on the server; super is called after unregistering so the service never holds
        // a sprite the base removal has already processed.
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel) {
            // A dimension change keeps the sprite registered.
            if (reason != Entity.RemovalReason.CHANGED_DIMENSION) {
                GuardianSpriteService.unregister(this);
            }
        }
        super.m_142687_(reason);
    }

    // --- Per-tick ---

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All sprite logic is server-only; the client just runs the base tick.
        if (this.m_9236_().m_5776_() || !(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        if (this.owner == null) {
            // No owner: it stands by, emitting a faint light and running no aura.
            tickAmbient(server);
            return;
        }
        // A sprite the service no longer knows about is removed silently, without the dissolve
        // message.
        if (!GuardianSpriteService.contains(this)) {
            // No longer registered with the service.
            dismiss(server, false);
            return;
        }

        ServerPlayer player = ownerPlayer(server);
        // Aiding needs the owner online and passing both state checks; an offline owner leaves
        // player null, so only the ambient glow runs and no lifetime is spent.
        boolean aiding = player != null && player.m_6084_() && !player.m_5833_();

        if (player != null) {
            // Re-read the owner's spell level every 10 ticks.
            if (this.tierClock-- <= 0) {
                // A null answer leaves the current level in place until the next resync.
                SpellLevel current = SpriteLevelSync.current(server, this.owner, Spells.GUARDIAN_SPRITE);
                if (current != null) {
                    applyLevel(current);
                }
                this.tierClock = 10;
            }
            // Levels are compared by identity; any other level triggers the transfer instead of a
            // formation move.
            if (player.m_9236_() != server) {
                // Owner is in another dimension: move the sprite over to them.
                GuardianSpriteService.transferToOwner(this, player);
                // The transfer may discard this instance, so nothing further may touch it this
                // tick.
                if (this.m_213877_()) {
                    return; // discarded in the old world
                }
            } else {
                followOwner(server, player);
            }
        }

        // All four conditions are needed, so a working sprite whose owner is offline, dead by the
        // checks above, or in another level keeps its remaining lifetime frozen.
        if (isWorking() && aiding && player != null && player.m_9236_() == server) {
            // Only a working sprite cleanses and spends its lifetime.
            tickAura(server);
            if (this.m_213877_()) return;
            tickLifetime(server);
            if (this.m_213877_()) return;
        }
        tickAmbient(server);
    }

    /** Once a second, cleanse the nearby players this sprite is picked to serve. */
    private void tickAura(ServerLevel server) {
        // Post-decrement: the aura runs when the clock is already at or below zero, then waits for
        // the configured interval again.
        if (this.cleanseClock-- > 0) return;
        this.cleanseClock = GuardianSpriteRules.CLEANSE_INTERVAL_TICKS;

        // The search box grows the sprite's bounding box by the aura radius horizontally and
        // AURA_VERTICAL vertically, so it can hold players beyond the exact limits; the two checks
        // below trim them.
        AABB around = this.m_20191_().m_82377_(GuardianSpriteRules.AURA_RADIUS, GuardianSpriteRules.AURA_VERTICAL, GuardianSpriteRules.AURA_RADIUS);
        for (ServerPlayer nearby : server.m_45976_(ServerPlayer.class, around)) {
            // Once the sprite has been removed mid-loop, every remaining player is skipped.
            if (nearby.m_5833_() || this.m_213877_()) continue;
            // Skip players too far above or below.
            if (Math.abs(nearby.m_20186_() - this.m_20186_()) > GuardianSpriteRules.AURA_VERTICAL) continue;
            // Squared distance is compared with the squared radius to avoid a square root; a
            // radius of 8 would give a limit of 64.
            if (this.m_20280_(nearby) > GuardianSpriteRules.AURA_RADIUS * GuardianSpriteRules.AURA_RADIUS) continue;
            // Only the sprite GuardianAura picks for this player cleanses them.
            if (GuardianAura.bestFor(nearby) != this) continue;
            GuardianAura.cleanse(this, nearby);
            // Cleansing can use up the sprite's lifetime and dismiss it.
            if (this.m_213877_()) return;
            server.m_8767_(ParticleTypes.f_123810_,
                    nearby.m_20185_(), nearby.m_20186_() + 1.0, nearby.m_20189_(),
                    2, 0.35, 0.45, 0.35, 0.0);
        }
    }

    /** Consume the lifetime clock, warn the owner, and dissolve when it runs out. */
    private void tickLifetime(ServerLevel server) {
        // Catches a sprite that starts a tick already at zero, such as one loaded with Remaining
        // 0.
        if (this.remainingTicks <= 0) {
            dismiss(server, true);
            return;
        }
        // Warnings are checked against the value after the decrement.
        this.remainingTicks--;

        if (!this.warnedMinute && GuardianSpriteRules.shouldWarnMinute(this.remainingTicks)) {
            // The flag stays false when the owner is offline, so the warning is retried on later
            // ticks while the rule still asks for it.
            if (messageOwner(server, "moonlight_magic.spell.guardian_sprite_warn_minute")) {
                this.warnedMinute = true;
            }
        }
        if (!this.warnedTen && GuardianSpriteRules.shouldWarnTenSeconds(this.remainingTicks)) {
            if (messageOwner(server, "moonlight_magic.spell.guardian_sprite_warn_ten")) {
                this.warnedTen = true;
            }
        }

        // Dissolves in the same tick the clock reaches zero: starting at 1, it decrements to 0 and
        // is dismissed here with an announcement.
        if (this.remainingTicks <= 0) {
            dismiss(server, true);
        }
    }

    /** Spend lifetime for the distinct effect types the aura just cleansed. */
    public void payCleanseLifetime(int distinctTypes) {
        // Zero or negative counts charge nothing.
        if (distinctTypes <= 0) return;
        // The rule's result is capped at Integer.MAX_VALUE before the int cast, so a large value
        // cannot wrap negative.
        this.remainingTicks = (int) Math.min(Integer.MAX_VALUE,
                GuardianSpriteRules.lifetimeAfterCharge(this.remainingTicks, distinctTypes));
        // Any result at or below zero is stored as 0 and dismisses the sprite with an
        // announcement, but only on a server level.
        if (this.remainingTicks <= 0) {
            this.remainingTicks = 0;
            if (this.m_9236_() instanceof ServerLevel server) {
                dismiss(server, true);
            }
        }
    }

    /** Whether cleansing this effect type should be charged again at this time. */
    public boolean shouldChargeCleanse(String effectId, long now) {
        // An effect id never charged before counts as last charged at time 0.
        return GuardianSpriteRules.shouldCharge(this.cleanseChargedAt.getOrDefault(effectId, 0L), now);
    }

    public void markCleanseCharged(String effectId, long now) {
        // Null ids are not recorded.
        if (effectId != null) {
            this.cleanseChargedAt.put(effectId, now);
        }
    }

    private void dismiss(ServerLevel server, boolean announce) {
        // Repeat calls are ignored once removed, so particles and the dissolve message appear only
        // once.
        if (this.m_213877_()) {
            return;
        }
        server.m_8767_(ParticleTypes.f_123810_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                24, 0.3, 0.3, 0.3, 0.05);
        if (announce) {
            messageOwner(server, "moonlight_magic.spell.guardian_sprite_dissolved");
        }
        // Unregistered before the removal call so the service's slots stop counting this sprite.
        GuardianSpriteService.unregister(this);
        this.m_146870_();
    }

    public void dismissForCap(ServerLevel server) {
        // Dismisses without telling the owner.
        dismiss(server, false);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Non-owners only get a refusal; the owner sees minutes, seconds and level while
            // working, or just the level on standby.
            if (!isOwnedBy(player)) {
                serverPlayer.m_5661_(
                        Component.m_237115_("moonlight_magic.spell.guardian_sprite_not_yours"), true);
            } else if (isWorking()) {
                serverPlayer.m_5661_(Component.m_237110_(
                        "moonlight_magic.spell.guardian_sprite_status",
                        GuardianSpriteRules.wholeMinutes(this.remainingTicks),
                        GuardianSpriteRules.wholeSeconds(this.remainingTicks),
                        Component.m_237115_(this.spellLevel.translationKey())), true);
            } else {
                serverPlayer.m_5661_(Component.m_237110_(
                        "moonlight_magic.spell.guardian_sprite_status_standby",
                        Component.m_237115_(this.spellLevel.translationKey())), true);
            }
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** Move toward this sprite's formation slot, teleporting there when far behind. */
    private void followOwner(ServerLevel server, ServerPlayer player) {
        Vec3 target = followTarget(player);
        // Distance is measured to the player, not to the slot; when beyond TELEPORT_DISTANCE the
        // sprite snaps to the slot with zero motion.
        if (this.m_20270_(player) > GuardianSpriteRules.TELEPORT_DISTANCE) {
            this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            server.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_(), this.m_20186_() + 0.6, this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
            return;
        }

        Vec3 dir = target.m_82546_(this.m_20182_());
        double length = dir.m_82553_();
        // A near-zero distance returns early, since dividing by it to get a direction would blow
        // up.
        if (length < 1.0E-4) {
            return;
        }
        // The step is capped at the remaining distance, so it lands on the slot rather than
        // overshooting: with FOLLOW_SPEED 0.5 and 0.2 left, it moves 0.2.
        double step = Math.min(GuardianSpriteRules.FOLLOW_SPEED, length);
        this.m_6034_(
                this.m_20185_() + dir.f_82479_ / length * step,
                this.m_20186_() + dir.f_82480_ / length * step,
                this.m_20189_() + dir.f_82481_ / length * step);

        // Face the direction of travel.
        double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        // Purely vertical moves leave the facing unchanged.
        if (horizontal > 1.0E-4) {
            // The angle from m_14136_(dz, dx) is turned into degrees and shifted by 90; an angle
            // of 90 degrees gives a yaw of 0.
            float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * 180.0 / Math.PI) - 90.0f;
            this.m_146922_(yaw);
            this.m_5618_(yaw);
            this.m_5616_(yaw);
        }
    }

    /** Where this sprite flies: its slot in the guardian formation around the owner. */
    private Vec3 followTarget(ServerPlayer player) {
        // The slot index comes from the service, so each sprite of one owner gets its own
        // formation position.
        int slot = GuardianSpriteService.slotOf(this);
        double[] target = SpriteFormation.target(
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_() * ((float) Math.PI / 180F),
                SpriteFormation.Kind.GUARDIAN, slot);
        return new Vec3(target[0], target[1], target[2]);
    }

    /** A faint particle glimmer — brighter while it's working. */
    private void tickAmbient(ServerLevel server) {
        if (this.ambientClock-- > 0) {
            return;
        }
        this.ambientClock = 20;
        // One particle on standby, two while working, once per ambient cycle of 20.
        int count = this.isWorking() ? 2 : 1;
        server.m_8767_(ParticleTypes.f_123810_,
                this.m_20185_(), this.m_20186_() + 0.9, this.m_20189_(), count, 0.08, 0.08, 0.08, 0.0);
    }

    @Nullable
    private ServerPlayer ownerPlayer(ServerLevel server) {
        if (this.owner == null) {
            return null;
        }
        // Looked up by UUID in the server's player list; null when the owner is offline.
        return server.m_7654_().m_6846_().m_11259_(this.owner);
    }

    /** Message the owner by translation key; reports whether they were online to be told. */
    private boolean messageOwner(ServerLevel server, String key) {
        ServerPlayer player = ownerPlayer(server);
        if (player == null) {
            // False lets callers such as the warning code keep their flags unset and retry.
            return false;
        }
        player.m_5661_(Component.m_237115_(key), true);
        return true;
    }

    // --- Persistence ---

    @Override
    public void m_7380_(CompoundTag tag) {
        // The owner key is written only when set, and loading reads it only when present.
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
        // The level is stored as its rank and restored through SpellLevel.of.
        tag.m_128405_("Level", this.spellLevel.rank());
        tag.m_128356_("SummonedAt", this.summonedAt);
        tag.m_128405_("Remaining", this.remainingTicks);
        // Saves the field, not the synced value; loading writes both from this key.
        tag.m_128379_("Working", this.working);
        tag.m_128379_("WarnedMinute", this.warnedMinute);
        tag.m_128379_("WarnedTen", this.warnedTen);
        // Each cleanse time is stored under its effect id in a nested tag.
        CompoundTag charges = new CompoundTag();
        for (Map.Entry<String, Long> entry : this.cleanseChargedAt.entrySet()) {
            charges.m_128356_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("CleanseAt", charges);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.owner = tag.m_128342_("Owner");
        }
        this.spellLevel = SpellLevel.of(tag.m_128451_("Level"));
        this.summonedAt = tag.m_128441_("SummonedAt") ? tag.m_128454_("SummonedAt") : -1L;
        // A missing key gives a full lifetime, and a negative saved value is clamped to 0, which
        // dissolves the sprite on its first working lifetime tick.
        this.remainingTicks = tag.m_128441_("Remaining")
                ? Math.max(0, tag.m_128451_("Remaining"))
                : GuardianSpriteRules.LIFETIME_TICKS;
        this.working = tag.m_128471_("Working");
        // Restores the synced flag so isWorking matches the loaded field.
        this.f_19804_.m_135381_(DATA_WORKING, this.working);
        this.warnedMinute = tag.m_128471_("WarnedMinute");
        this.warnedTen = tag.m_128471_("WarnedTen");
        // Clearing first keeps stale charge times from surviving a reload.
        this.cleanseChargedAt.clear();
        CompoundTag charges = tag.m_128469_("CleanseAt");
        for (String key : charges.m_128431_()) {
            this.cleanseChargedAt.put(key, charges.m_128454_(key));
        }
        // Registers on load as well, since a loaded sprite must be known to the service before its
        // next tick.
        if (!this.m_9236_().m_5776_()) {
            GuardianSpriteService.register(this);
        }
    }
}
