/*
 * Runs a server-side companion mob that trails its owner to a slot in a shared formation, gathers
 * dropped food into a hold of fixed size, feeds the owner from that hold, and dissolves when its
 * tier-based lifespan runs out. Each server tick checks the pact with NannySpriteService. While
 * the owner is online, the tick also syncs the tier through SpriteLevelSync, follows the owner or
 * crosses dimensions, and runs pickup and feeding on their own countdown clocks. The lifetime
 * check and the ambient particles follow. The cargo list, bonusTicks and the two warning flags are
 * shared by feeding, lifetime extension, the status readout and saving. Registration with
 * NannySpriteService happens on world add and on load, and is undone by dismiss and by removal for
 * any reason other than a dimension change.
 */
package com.mivolia.magic.entity;

import com.mojang.datafixers.util.Pair;
import com.mivolia.magic.common.spell.NannySpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.SpriteFormation;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.spell.effect.NannySpriteService;
import com.mivolia.magic.spell.effect.SpriteLevelSync;
import com.mivolia.magic.wand.WandService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ChorusFruitItem;
import net.minecraft.world.item.HoneyBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SuspiciousStewItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * applyLevel overrides the SpriteTierAware method, and the tick's own tier poll calls it too.
 */
public class NannySpriteEntity extends Mob implements SpriteTierAware {
    /**
     * The hold has a fixed length: the constructor fills it with INVENTORY_SLOTS empty stacks, and
     * every later write uses set, never add or remove. Indices returned by the food searches
     * therefore stay valid, and each slot is capped at the smaller of INVENTORY_STACK and the
     * item's own maximum.
     */
    private final List<ItemStack> cargo = new ArrayList<>();
    /**
     * Null for an ownerless sprite: the pact check, following, feeding and owner messages are then
     * skipped, but the lifetime check still runs.
     */
    @Nullable
    private UUID owner;
    /** Cast tier. Drives her lifespan. */
    private SpellLevel spellLevel = SpellLevel.CRESCENT;
    /** Day time of summon, for the lifespan. */
    private long summonedAt = -1L;
    /** Extra lifetime bought by eating food from her hold. */
    private long bonusTicks;
    /**
     * Set only once the day warning has reached the owner. While the owner is offline and
     * shouldWarnDay still holds, the warning is retried every tick.
     */
    private boolean warnedDay;
    /**
     * Same rule as warnedDay. Eating to extend her life also clears it, so the next approach to
     * expiry warns again.
     */
    private boolean warnedMinute;
    /**
     * Countdown clocks are decremented only while their branch runs and reloaded after firing.
     * Since they start at zero, each one fires on the first tick its branch is reached. Pickup and
     * feed count only while the owner is in her dimension; the tier clock counts whenever the
     * owner is online.
     */
    private int feedClock;
    private int pickupClock;
    private int tierClock;
    /** Cooldown for the out-of-food notice. */
    private int noFoodNoticeClock;
    /**
     * Counts down on every tick she survives the lifetime check, whether or not the owner is
     * online.
     */
    private int ambientClock;

    public NannySpriteEntity(EntityType<? extends NannySpriteEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        this.f_19794_ = true;
        this.f_21364_ = 0;
        m_20331_(true);
        m_21530_();
        m_21553_(false);
        // Pre-filling makes cargo.size() equal INVENTORY_SLOTS, which is the bound for every scan
        // and for the loader; loading ignores saved entries beyond it.
        for (int i = 0; i < NannySpriteRules.INVENTORY_SLOTS; i++) {
            this.cargo.add(ItemStack.f_41583_);
        }
    }

    /**
     * Attribute set for registration; only the two values shown override the base Mob builder.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                // Movement is hand-driven each tick; keep the attribute at zero.
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // No goals: her movement is driven by hand in the tick.
    }

    @Override
    public void m_7023_(Vec3 movement) {
        // Same reason: physics must not move her.
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        // Never despawn.
        return false;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Nullable
    public UUID ownerId() {
        return this.owner;
    }

    /**
     * Returns false for a null player or an ownerless sprite, so the interaction handler refuses
     * strangers and unowned sprites alike.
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

    /**
     * Stores a day-time stamp. A negative value means unset: onAddedToWorld replaces it with the
     * current day time, and expiresAt treats it as zero.
     */
    public void setSummonedAt(long dayTime) {
        this.summonedAt = dayTime;
    }

    /**
     * Switches her to the given tier (crescent when null). A changed level clears
     * her warning flags.
     */
    @Override
    public void applyLevel(SpellLevel level) {
        // Null falls back to CRESCENT, the same tier a new sprite starts with.
        SpellLevel next = level == null ? SpellLevel.CRESCENT : level;
        // An unchanged tier returns early, so the warning flags survive the periodic poll, which
        // calls this method every time it fires.
        if (next == this.spellLevel) {
            return;
        }
        this.spellLevel = next;
        // A new tier gives a new expiry, so both warnings must be able to fire again.
        this.warnedDay = false;
        this.warnedMinute = false;
    }

    private long expiresAt() {
        // Clamps an unset summonedAt of -1 to 0 before passing it to NannySpriteRules with the
        // tier and the food bonus. A Long.MAX_VALUE result is treated as no expiry by
        // tickLifetime.
        return NannySpriteRules.expiresAt(Math.max(0L, this.summonedAt), this.spellLevel, this.bonusTicks);
    }

    // ---- lifecycle ----------------------------------------------------------

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // On the client nothing is stamped or registered.
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Only a fresh summon is stamped. A loaded sprite already carries SummonedAt from its tag,
        // and setSummonedAt may have set it earlier, so a reload does not restart her lifespan.
        if (this.summonedAt < 0L) {
            this.summonedAt = server.m_46468_();
        }
        // Pairs with the unregister calls in dismiss and in the removal override.
        NannySpriteService.register(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel
                && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            // Stays registered across dimension changes only.
            NannySpriteService.unregister(this);
        }
        super.m_142687_(reason);
    }

    // ---- tick ---------------------------------------------------------------

    @Override
    public void m_8119_() {
        // The superclass tick runs on both sides; everything after this check runs on the server
        // only.
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Only an owned sprite needs an active pact; an ownerless one skips this check and simply
        // ages out. Dismissing without an announcement still drops her hold.
        if (this.owner != null && !NannySpriteService.isActive(this)) {
            // Pact gone: she has nowhere to be.
            dismiss(server, false);
            return;
        }
        // Null when the owner is unowned or not found. Tier sync, following, pickup and feeding
        // then pause, but the lifetime check below still runs.
        ServerPlayer ownerPlayer = ownerPlayer(server);
        if (ownerPlayer != null) {
            // Keep her tier in step with the owner's, polled every 10 ticks.
            if (this.tierClock-- <= 0) {
                SpellLevel current = SpriteLevelSync.current(
                        server, this.owner, Spells.NANNY_SPRITE);
                // A null tier from SpriteLevelSync leaves her current tier in place.
                if (current != null) {
                    applyLevel(current);
                }
                this.tierClock = NannySpriteRules.TIER_SYNC_INTERVAL_TICKS;
            }
            // Owner in another dimension: transfer first. If that removed this instance, stop,
            // because the rest of the tick must not act on a removed entity.
            if (ownerPlayer.m_9236_() != server) {
                followThroughDimension(server, ownerPlayer);
                if (this.m_213877_()) {
                    return;
                }
            } else {
                // Move first, so the pickup search box and the feed-range check use her new
                // position.
                followOwner(server, ownerPlayer);
                if (this.pickupClock-- <= 0) {
                    pickupFood(server);
                    this.pickupClock = NannySpriteRules.PICKUP_INTERVAL_TICKS;
                }
                if (this.feedClock-- <= 0) {
                    tryFeed(server, ownerPlayer);
                    this.feedClock = NannySpriteRules.FEED_INTERVAL_TICKS;
                }
            }
        }
        // The notice cooldown keeps counting while the owner is away, so it can run out before
        // they return.
        if (this.noFoodNoticeClock > 0) {
            this.noFoodNoticeClock--;
        }
        // Runs whether the owner is online, offline or in another dimension.
        tickLifetime(server);
        if (this.m_213877_()) {
            // Dissolved by the lifetime check.
            return;
        }
        // One small poof every AMBIENT_INTERVAL_TICKS ticks.
        tickAmbient(server);
    }

    // ---- lifecycle ----------------------------------------------------------

    /** Extend her life with food from her hold, or warn before she goes. */
    private void tickLifetime(ServerLevel server) {
        // Measured in the level's day time, the same clock stamped into summonedAt, not by
        // counting this entity's ticks.
        long now = server.m_46468_();
        long expires = expiresAt();
        if (expires == Long.MAX_VALUE) {
            return; // this tier never expires
        }
        // A result of zero or less means her time has run out on this tick.
        long remaining = NannySpriteRules.remainingTicks(now, expires);
        if (remaining <= 0L) {
            // Tiers that cannot extend with food dissolve at once on expiry.
            if (NannySpriteRules.canExtendWithFood(this.spellLevel)) {
                // Spend any food in her hold to buy more time; with none left she
                // dissolves and drops her hold.
                int index = cheapestAnyFoodIndex();
                if (index >= 0) {
                    consumeOne(index);
                    // The saturating add keeps repeated extensions from overflowing bonusTicks.
                    // One item buys foodExtensionTicks, and she eats again only when that new time
                    // runs out.
                    this.bonusTicks = NannySpriteRules.saturatingAdd(this.bonusTicks,
                            NannySpriteRules.foodExtensionTicks());
                    // Only the minute warning is re-armed; the day warning stays spent.
                    this.warnedMinute = false;
                    server.m_8767_(ParticleTypes.f_123750_, this.m_20185_(),
                            this.m_20186_() + 0.7, this.m_20189_(), 5, 0.25, 0.25, 0.25, 0.0);
                    messageOwner(server, "moonlight_magic.spell.nanny_sprite_ate");
                    // Return after eating, so the warning checks wait for the next tick and use
                    // the new expiry.
                    return;
                }
            }
            // No food, or a tier that cannot extend: announce the dissolve, which also drops her
            // hold.
            dismiss(server, true);
            return;
        }
        // The flag is set only when messageOwner returns true, so an undelivered warning is tried
        // again on the next tick while its window still applies.
        if (!this.warnedDay && NannySpriteRules.shouldWarnDay(remaining)
                && messageOwner(server, "moonlight_magic.spell.nanny_sprite_warn_day")) {
            this.warnedDay = true;
        }
        if (!this.warnedMinute && NannySpriteRules.shouldWarnMinute(remaining)
                && messageOwner(server, "moonlight_magic.spell.nanny_sprite_warn_minute")) {
            this.warnedMinute = true;
        }
    }

    /** Dissolve. Her hold drops on the ground where she stands. */
    private void dismiss(ServerLevel server, boolean announce) {
        // Already removed: do nothing, so the hold is never dropped twice when the pact check and
        // the lifetime check both reach this method.
        if (this.m_213877_()) {
            return;
        }
        // Drop first; dropCargo also empties every slot, so neither a later save nor a repeat call
        // can duplicate items.
        dropCargo(server);
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.5,
                this.m_20189_(), 24, 0.3, 0.3, 0.3, 0.05);
        if (announce) {
            messageOwner(server, "moonlight_magic.spell.nanny_sprite_dissolved");
        }
        NannySpriteService.unregister(this);
        this.m_146870_();
    }

    /** Dismiss silently for a replacement rather than for a lifetime end. */
    public void dismissForReplacement(ServerLevel server) {
        dismiss(server, false);
    }

    /** Moves her to the owner's dimension. */
    private void followThroughDimension(ServerLevel server, ServerPlayer ownerPlayer) {
        if (server == ownerPlayer.m_9236_()) {
            return;
        }
        NannySpriteService.transferToOwner(this, ownerPlayer);
    }

    private void tickAmbient(ServerLevel server) {
        // Counts down between puffs. At zero it reloads and emits one particle, so the first puff
        // comes on her first surviving tick.
        if (this.ambientClock > 0) {
            this.ambientClock--;
            return;
        }
        this.ambientClock = NannySpriteRules.AMBIENT_INTERVAL_TICKS;
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.9,
                this.m_20189_(), 1, 0.08, 0.08, 0.08, 0.0);
    }

    // ---- movement -----------------------------------------------------------

    private void followOwner(ServerLevel server, ServerPlayer ownerPlayer) {
        // The target is her formation slot, not the owner's own position.
        Vec3 target = followTarget(ownerPlayer);
        // The distance is measured to the owner, not to the slot. Too far away means she snaps
        // straight to the slot, her motion is zeroed, and particles mark the jump instead of a
        // glide.
        if (this.m_20270_(ownerPlayer) > NannySpriteRules.TELEPORT_DISTANCE) {
            this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.6,
                    this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
            return;
        }
        Vec3 delta = target.m_82546_(this.m_20182_());
        double length = delta.m_82553_();
        // Already at the slot; this also avoids dividing by a near-zero length below.
        if (length < 1.0E-4D) {
            return;
        }
        // Capping the step at the remaining length lands her exactly on the slot instead of
        // overshooting. With FOLLOW_SPEED 0.4 and 1.0 left she moves 0.4; with 0.25 left she moves
        // 0.25.
        double step = Math.min(NannySpriteRules.FOLLOW_SPEED, length);
        this.m_6034_(this.m_20185_() + delta.f_82479_ / length * step,
                this.m_20186_() + delta.f_82480_ / length * step,
                this.m_20189_() + delta.f_82481_ / length * step);
        // Facing uses only the horizontal delta. When she moves almost straight up or down it is
        // near zero, and her previous facing is kept.
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_
                + delta.f_82481_ * delta.f_82481_);
        if (horizontal > 1.0E-4D) {
            // The radian angle from the horizontal delta is converted to degrees and shifted by
            // 90, then applied through all three rotation setters so they agree.
            float yaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_)
                    * 180.0D / Math.PI) - 90.0F;
            this.m_146922_(yaw);
            this.m_5618_(yaw);
            this.m_5616_(yaw);
        }
    }

    /** Her slot in the shared sprite formation around the owner. */
    private Vec3 followTarget(ServerPlayer ownerPlayer) {
        // Passes the owner's position and the owner's yaw converted from degrees to radians, with
        // the NANNY kind and index 0. The first three entries of the returned array become the
        // Vec3.
        double[] target = SpriteFormation.target(
                ownerPlayer.m_20185_(), ownerPlayer.m_20186_(), ownerPlayer.m_20189_(),
                ownerPlayer.m_146908_() * (float) (Math.PI / 180.0),
                SpriteFormation.Kind.NANNY, 0);
        return new Vec3(target[0], target[1], target[2]);
    }

    // ---- pickup / feed ------------------------------------------------------

    private void pickupFood(ServerLevel server) {
        // Don't start a fetch run she has no room to finish.
        if (cargoFull()) {
            return;
        }
        // The search box is sized by PICKUP_RADIUS on both horizontal axes and by 4.0 vertically.
        List<ItemEntity> items = server.m_45976_(ItemEntity.class,
                this.m_20191_().m_82377_(NannySpriteRules.PICKUP_RADIUS, 4.0D, NannySpriteRules.PICKUP_RADIUS));
        int picked = 0;
        for (ItemEntity item : items) {
            // At most 8 item entities are taken per run, which bounds the work done by a single
            // pickup.
            if (picked >= 8) {
                break;
            }
            // Skips items that are removed, empty, younger than PICKUP_MIN_AGE_TICKS, or flagged
            // by the m_32063_ check.
            if (item.m_213877_() || item.m_32055_().m_41619_() || item.m_32059_() < NannySpriteRules.PICKUP_MIN_AGE_TICKS
                    || item.m_32063_()) {
                continue;
            }
            ItemStack stack = item.m_32055_();
            // Any food will do; safety is only checked when feeding.
            if (!stack.m_41614_()) {
                continue;
            }
            // A copy is offered, so the world item changes only after the hold reports what it
            // could not take.
            ItemStack remaining = addToCargo(stack.m_41777_());
            // Nothing fit, meaning no matching slot had room and no slot was empty: leave the item
            // where it is.
            if (remaining.m_41613_() == stack.m_41613_()) {
                continue;
            }
            // All taken removes the world item; part taken shrinks it to the leftover. For
            // example, 10 bread with room for 4 and no empty slot leaves 6 on the ground.
            if (remaining.m_41619_()) {
                item.m_146870_();
            } else {
                item.m_32045_(remaining);
            }
            server.m_8767_(ParticleTypes.f_123748_, item.m_20185_(), item.m_20186_() + 0.3,
                    item.m_20189_(), 3, 0.2, 0.2, 0.2, 0.0);
            picked++;
        }
    }

    private void tryFeed(ServerLevel server, ServerPlayer ownerPlayer) {
        // The dimension is checked again here, and feeding only happens within FEED_RANGE of her.
        if (ownerPlayer.m_9236_() != server
                || this.m_20270_(ownerPlayer) > NannySpriteRules.FEED_RANGE) {
            return;
        }
        // Offer the least filling safe food she's carrying; only feed the player
        // when the rules say they should eat.
        int index = cheapestSafeFoodIndex();
        if (index < 0) {
            if (this.noFoodNoticeClock <= 0) {
                // Notify at most once per 600 ticks.
                ownerPlayer.m_5661_(Component.m_237115_(
                        "moonlight_magic.spell.nanny_sprite_no_food"), true);
                this.noFoodNoticeClock = NannySpriteRules.NO_FOOD_NOTICE_COOLDOWN_TICKS;
            }
            return;
        }
        // shouldFeed receives the owner's food level and three player-state flags; when it
        // refuses, no food leaves the hold.
        if (!NannySpriteRules.shouldFeed(ownerPlayer.m_36324_().m_38702_(),
                ownerPlayer.m_7500_(), ownerPlayer.m_5833_(), ownerPlayer.m_21224_())) {
            return;
        }
        ItemStack food = this.cargo.get(index);
        // Food with a container (e.g. a bowl) leaves it behind; keep it in her hold.
        Item remainderItem = food.m_41720_().m_41470_()
                ? food.m_41720_().m_41469_()
                : null;
        // A one-item stack goes to the player, while consumeOne removes exactly one item from the
        // hold whatever the call returns.
        ItemStack one = food.m_255036_(1);
        ItemStack result = ownerPlayer.m_5584_(server, one);
        consumeOne(index);
        // A non-empty result goes back into the hold, and any part that will not fit drops at her
        // block position.
        if (!result.m_41619_()) {
            ItemStack remaining = addToCargo(result);
            if (!remaining.m_41619_()) {
                Block.m_49840_(server, this.m_20183_(), remaining);
            }
        }
        if (remainderItem != null) {
            // The container is stored after the result, so it only takes room the result left
            // free.
            ItemStack bowl = addToCargo(new ItemStack(remainderItem));
            if (!bowl.m_41619_()) {
                Block.m_49840_(server, this.m_20183_(), bowl);
            }
        }
        server.m_8767_(ParticleTypes.f_123750_, ownerPlayer.m_20185_(),
                ownerPlayer.m_20186_() + 1.2, ownerPlayer.m_20189_(), 4, 0.3, 0.25, 0.3, 0.0);
    }

    /** Cargo index of the least filling safe food, or -1. */
    private int cheapestSafeFoodIndex() {
        int best = -1;
        int bestNutrition = Integer.MAX_VALUE;
        float bestSaturation = Float.MAX_VALUE;
        for (int i = 0; i < this.cargo.size(); i++) {
            ItemStack stack = this.cargo.get(i);
            if (!isSafeForPlayer(stack)) {
                continue;
            }
            FoodProperties props = stack.m_41720_().m_41473_();
            // Food with no food data is never chosen.
            if (props == null) {
                continue;
            }
            // Lower nutrition wins, and lower saturation breaks a tie; on a full tie the earlier
            // slot stays because both comparisons are strict. For example, slots with 4/0.3, 2/0.6
            // and 2/0.1 pick the third.
            if (props.m_38744_() < bestNutrition
                    || (props.m_38744_() == bestNutrition && props.m_38745_() < bestSaturation)) {
                bestNutrition = props.m_38744_();
                bestSaturation = props.m_38745_();
                best = i;
            }
        }
        return best;
    }

    /**
     * The least filling food she carries, safe or not, for her to eat to extend
     * her life; or -1.
     */
    private int cheapestAnyFoodIndex() {
        int best = -1;
        int bestNutrition = Integer.MAX_VALUE;
        float bestSaturation = Float.MAX_VALUE;
        for (int i = 0; i < this.cargo.size(); i++) {
            ItemStack stack = this.cargo.get(i);
            // Same ordering as cheapestSafeFoodIndex but without the safety filter, so harmful
            // food can be chosen.
            if (stack.m_41619_() || !stack.m_41614_()) {
                continue;
            }
            FoodProperties props = stack.m_41720_().m_41473_();
            if (props == null) {
                continue;
            }
            if (props.m_38744_() < bestNutrition
                    || (props.m_38744_() == bestNutrition && props.m_38745_() < bestSaturation)) {
                bestNutrition = props.m_38744_();
                bestSaturation = props.m_38745_();
                best = i;
            }
        }
        return best;
    }

    /**
     * Safe for the player to eat: food data present and no harmful effect.
     */
    private static boolean isSafeForPlayer(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41614_()) {
            return false;
        }
        // Items with item-level eat effects (stew, chorus fruit, honey) are
        // excluded: those effects are not in the food's effect list below.
        if (stack.m_41720_() instanceof SuspiciousStewItem
                || stack.m_41720_() instanceof ChorusFruitItem
                || stack.m_41720_() instanceof HoneyBottleItem) {
            return false;
        }
        FoodProperties props = stack.m_41720_().m_41473_();
        if (props == null) {
            return false;
        }
        for (Pair<MobEffectInstance, Float> effect : props.m_38749_()) {
            // Any harmful effect in the list rejects the food, whatever float is paired with it.
            if (effect.getFirst().m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                return false;
            }
        }
        return true;
    }

    // ---- cargo --------------------------------------------------------------

    /** Total edible items held, safe or not. */
    public int foodCount() {
        // Counts items, not stacks: two food slots of 5 and 3 give 8.
        int total = 0;
        for (ItemStack stack : this.cargo) {
            if (!stack.m_41619_() && stack.m_41614_()) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /** Food she will actually <em>offer</em> — the player-safe subset of her hold. */
    public int safeFoodCount() {
        // Feeds the status readout in the interaction handler, so owners see only the food she
        // will offer them.
        int total = 0;
        for (ItemStack stack : this.cargo) {
            if (isSafeForPlayer(stack)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    public boolean cargoFull() {
        // Full only when every slot holds a stack at its own cap. One empty slot or one short
        // stack returns false, even if incoming food could not merge into that short stack.
        for (ItemStack stack : this.cargo) {
            if (stack.m_41619_()) {
                return false;
            }
            int limit = Math.min(NannySpriteRules.INVENTORY_STACK, stack.m_41741_());
            if (stack.m_41613_() < limit) {
                return false;
            }
        }
        return true;
    }

    private ItemStack addToCargo(ItemStack input) {
        // Works on a copy and returns the part that did not fit, or an empty stack when everything
        // fitted; the caller's stack is left as it was.
        if (input.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = input.m_41777_();
        // Merge into matching stacks first, then use an empty slot.
        for (int i = 0; i < this.cargo.size(); i++) {
            ItemStack slot = this.cargo.get(i);
            int limit = Math.min(NannySpriteRules.INVENTORY_STACK, slot.m_41741_());
            if (!ItemStack.m_150942_(slot, stack) || slot.m_41613_() >= limit) {
                continue;
            }
            // For example, with a limit of 64, a slot holding 60 and an input of 10, it moves 4
            // and leaves 6 for the next matching slot or an empty one.
            int room = limit - slot.m_41613_();
            int moved = Math.min(room, stack.m_41613_());
            slot.m_41769_(moved);
            stack.m_41774_(moved);
            if (stack.m_41619_()) {
                return ItemStack.f_41583_;
            }
        }
        for (int i = 0; i < this.cargo.size(); i++) {
            if (this.cargo.get(i).m_41619_()) {
                // The remainder goes, as a copy, into the first empty slot.
                this.cargo.set(i, stack.m_41777_());
                return ItemStack.f_41583_;
            }
        }
        // No empty slot left: hand back what remains so the caller can leave it on the ground or
        // drop it.
        return stack;
    }

    private void consumeOne(int index) {
        // Callers pass an index found by a food search, so the slot holds at least one item. An
        // emptied slot is reset to the shared empty constant like every other empty slot.
        ItemStack stack = this.cargo.get(index);
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            this.cargo.set(index, ItemStack.f_41583_);
        }
    }

    private void dropCargo(ServerLevel server) {
        // Drops a copy of each non-empty stack at her block position and empties every slot,
        // leaving the hold as it was after construction.
        for (int i = 0; i < this.cargo.size(); i++) {
            ItemStack stack = this.cargo.get(i);
            if (!stack.m_41619_()) {
                Block.m_49840_(server, this.m_20183_(),
                        stack.m_41777_());
            }
            this.cargo.set(i, ItemStack.f_41583_);
        }
    }

    // ---- interaction --------------------------------------------------------

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // On the client this returns at once; ownership checks, casting and messages run only on
        // the server.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.m_19078_(true);
        }
        if (!isOwnedBy(player)) {
            // Strangers only get a notice.
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.nanny_sprite_not_yours"), true);
            return InteractionResult.CONSUME;
        }
        // With the wand in hand and Move selected and active, cast Move instead.
        if (hand == InteractionHand.MAIN_HAND
                && player.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())
                && player instanceof ServerPlayer serverPlayer) {
            MoonlightPlayerData data =
                    WandService.getData(serverPlayer);
            // data may be null. Move must be both selected and active, otherwise the click falls
            // through to the status readout.
            if (data != null && Spells.MOVE.id().equals(data.selectedSpell())
                    && data.isSpellActive(Spells.MOVE.id())) {
                SpellService.castSelected(serverPlayer, data);
                return InteractionResult.CONSUME;
            }
        }
        // Otherwise show her remaining time, safe food count and tier.
        long remaining = this.m_9236_() instanceof ServerLevel server
                ? NannySpriteRules.remainingTicks(server.m_46468_(), expiresAt()) : 0L;
        if (remaining == Long.MAX_VALUE) {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.nanny_sprite_status_forever",
                    safeFoodCount(), Component.m_237115_(this.spellLevel.translationKey())), true);
        } else {
            player.m_5661_(Component.m_237110_("moonlight_magic.spell.nanny_sprite_status",
                    NannySpriteRules.wholeDays(remaining), NannySpriteRules.wholeHours(remaining),
                    safeFoodCount(), Component.m_237115_(this.spellLevel.translationKey())), true);
        }
        return InteractionResult.CONSUME;
    }

    @Nullable
    private ServerPlayer ownerPlayer(ServerLevel server) {
        // Returns null when she is unowned or when the lookup finds no player with that UUID.
        if (this.owner == null) {
            return null;
        }
        return server.m_7654_().m_6846_().m_11259_(this.owner);
    }

    /** Shows a message to her owner. Returns false if the owner is offline. */
    private boolean messageOwner(ServerLevel server, String key, Object... args) {
        ServerPlayer player = ownerPlayer(server);
        if (player == null) {
            return false;
        }
        player.m_5661_(Component.m_237110_(key, args), true);
        return true;
    }

    // ---- persistence --------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        // Cargo is saved compacted: empty slots are skipped, so only the order of the non-empty
        // stacks survives a save, not their slot positions.
        if (this.owner != null) {
            tag.m_128362_("Owner", this.owner);
        }
        // The tier is stored as its rank and read back through SpellLevel.of.
        tag.m_128405_("Level", this.spellLevel.rank());
        tag.m_128356_("SummonedAt", this.summonedAt);
        tag.m_128356_("FoodBonus", this.bonusTicks);
        tag.m_128379_("WarnedDay", this.warnedDay);
        tag.m_128379_("WarnedMinute", this.warnedMinute);
        ListTag items = new ListTag();
        for (ItemStack stack : this.cargo) {
            if (!stack.m_41619_()) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("Cargo", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.owner = tag.m_128342_("Owner");
        }
        this.spellLevel = SpellLevel.of(tag.m_128451_("Level"));
        // A missing SummonedAt loads as -1, so onAddedToWorld stamps it with the current day time.
        this.summonedAt = tag.m_128441_("SummonedAt") ? tag.m_128454_("SummonedAt") : -1L;
        // A negative saved bonus is clamped to zero.
        this.bonusTicks = Math.max(0L, tag.m_128454_("FoodBonus"));
        this.warnedDay = tag.m_128471_("WarnedDay");
        this.warnedMinute = tag.m_128471_("WarnedMinute");
        // Every slot is cleared first, so a shorter saved list leaves no stale stacks behind.
        for (int i = 0; i < this.cargo.size(); i++) {
            this.cargo.set(i, ItemStack.f_41583_);
        }
        // Type 10 is the NBT compound tag id, so only compound entries are read; entries beyond
        // the slot count are ignored.
        ListTag items = tag.m_128437_("Cargo", 10);
        for (int i = 0; i < items.size() && i < this.cargo.size(); i++) {
            this.cargo.set(i, ItemStack.m_41712_(items.m_128728_(i)));
        }
        // Registration happens here on load as well as in onAddedToWorld.
        if (!this.m_9236_().m_5776_()) {
            NannySpriteService.register(this);
        }
    }
}
