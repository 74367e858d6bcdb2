/*
 * Runs a flying crop-harvesting mob on the server, tick by tick. Each tick it re-reads its spell
 * level every eleventh tick, keeps its chunk forced if configured, pays the battery drain and then
 * the moonlight income. After that it does exactly one job: deliver cargo to the bound container,
 * fly to and reap a ripe crop, or perch and rescan. Harvested stacks go through store into the
 * fixed-size cargo list. Deposit, replant and dissolve take items back out of that list. Charge
 * and capacity sit in synced entity data, and the saved charge is rescaled whenever the level's
 * capacity changes.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.MoonlightConfig;
import com.mivolia.magic.block.HarvestCrops;
import com.mivolia.magic.common.spell.HarvestSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.spell.effect.CollectEffect;
import com.mivolia.magic.spell.effect.HarvestSpriteService;
import com.mivolia.magic.spell.effect.HarvestSpriteSummon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The Harvest Sprite: a flying helper that seeks out ripe crops near its home, harvests them into an
 * internal cargo and delivers that cargo to an optional bound container.
 *
 * Its battery drains every tick and is recharged by moonlight; any shortfall is drawn from the owner's
 * phantom. When the battery runs dry the sprite dissolves, handing its cargo to the container or
 * dropping it. If enabled in the config, it keeps its current chunk force-loaded.
 */
public class HarvestSpriteEntity extends Mob implements SpriteTierAware {
   /**
    * Current charge, registered at 0 in m_8097_; every write goes through this accessor, so
    * battery() always reads the same value that drain and income just set.
    */
   private static final EntityDataAccessor<Integer> DATA_BATTERY = SynchedEntityData.m_135353_(HarvestSpriteEntity.class,
         EntityDataSerializers.f_135028_);
   /**
    * Capacity, registered at 1; maxBattery() also clamps reads to at least 1, so charge ratios
    * never divide by zero.
    */
   private static final EntityDataAccessor<Integer> DATA_MAX_BATTERY = SynchedEntityData.m_135353_(HarvestSpriteEntity.class,
         EntityDataSerializers.f_135028_);
   /**
    * Mirrors whether boundContainer is non-null; bindContainer updates both together. Only this
    * flag travels in synced data, not the position itself.
    */
   private static final EntityDataAccessor<Boolean> DATA_BOUND = SynchedEntityData.m_135353_(HarvestSpriteEntity.class,
         EntityDataSerializers.f_135035_);

   /**
    * Null until setOwner or a load supplies it; ownership checks, owner messages and the owner
    * lookup for harvesting all return early or yield null without it.
    */
   private UUID owner;
   /** Synced from the owner's spell level; determines battery capacity. */
   private SpellLevel level = SpellLevel.CRESCENT;

   /** Nine-slot internal cargo, filled while working, delivered to the bound container. */
   private final List<ItemStack> cargo = new ArrayList<>();

   /** Nearest known farmland block; refreshed while idle. */
   @Nullable
   private BlockPos home;
   /** Perch fallback when there is no home; set on summon or on the first home refresh. */
   @Nullable
   private BlockPos anchor;
   /** Optional storage container the cargo is delivered to. */
   @Nullable
   private BlockPos boundContainer;
   /** The crop the sprite is currently flying to. Cleared on arrival or lost ripeness. */
   @Nullable
   private BlockPos target;

   /** Fractional drain accumulator so drain values below 20/s still take effect. */
   private double batteryRemainder;
   /**
    * Ticks left before a target-driven scan may run; counts down once per tick and is reset to
    * SCAN_INTERVAL_TICKS after every scan.
    */
   private int scanCooldown;
   /**
    * Ticks left before another harvest is allowed; decremented each tick and set to
    * HARVEST_INTERVAL_TICKS after each harvest attempt.
    */
   private int harvestCooldown;
   /** Ticks with nothing ripe to reap — drives the idle scan cadence and delivery. */
   private int idleTicks;
   /** The one chunk this sprite currently forces loaded; null when none. */
   @Nullable
   private ChunkPos forcedChunk;
   /** A crop that yielded nothing and stayed unchanged; ignored until skipUntil. */
   @Nullable
   private BlockPos skippedTarget;
   /**
    * Time value from server.m_46467_() before which skippedTarget is refused by worthFlyingTo.
    */
   private long skipUntil;
   /**
    * Countdown for re-reading the owner's spell level. The check happens before the decrement and
    * the reset sets 10, so a sync runs on the first tick and then on every eleventh tick after
    * that.
    */
   private int tierClock;

   public HarvestSpriteEntity(EntityType<? extends HarvestSpriteEntity> type, Level level) {
      super(type, level);
      this.m_20242_(true);
      this.f_19794_ = true;
      this.f_21364_ = 0;
      this.m_20331_(true);
      this.m_21530_();
      this.m_21553_(false);
      // Pre-fills every slot with the empty stack, so the cargo keeps a fixed size. store,
      // takeFromCargo, deposit and dissolve replace entries by index and never add or remove
      // entries.
      for (int i = 0; i < HarvestSpriteRules.INVENTORY_SLOTS; i++) {
         this.cargo.add(ItemStack.f_41583_);
      }
   }

   /**
    * Attribute builder for this type, adding two base values on top of Mob's defaults.
    */
   public static AttributeSupplier.Builder createAttributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22279_, 0.0D);
   }

   @Override
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(DATA_BATTERY, 0);
      this.f_19804_.m_135372_(DATA_MAX_BATTERY, 1);
      this.f_19804_.m_135372_(DATA_BOUND, false);
   }

   // --- Vanilla behaviour switched off ---

   @Override
   protected void m_8099_() {
      // No vanilla goals: this mob never walks.
   }

   @Override
   public void m_7023_(Vec3 movement) {
      // The sprite is piloted by setPos, never by movement input.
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
   public boolean m_6785_(double distance) {
      return false;
   }

   @Override
   public boolean m_8023_() {
      return true;
   }

   @Override
   protected boolean m_7341_(Entity vehicle) {
      return false;
   }

   // --- Bookkeeping ---

   public void setOwner(UUID owner) {
      // Registration with HarvestSpriteService happens here and again on load; dissolve and the
      // removal hook unregister.
      this.owner = owner;
      HarvestSpriteService.register(this);
   }

   @Nullable
   public UUID ownerId() {
      return this.owner;
   }

   public boolean isOwnedBy(Entity player) {
      // False when either side is null; otherwise compares the stored id with the player's
      // m_20148_().
      return this.owner != null && player != null && this.owner.equals(player.m_20148_());
   }

   public SpellLevel spellLevel() {
      return this.level;
   }

   @Override
   public void applyLevel(SpellLevel level) {
      // Null falls back to CRESCENT. The level is stored even when capacity is unchanged and the
      // method returns early.
      SpellLevel safe = level == null ? SpellLevel.CRESCENT : level;
      int oldMax = this.maxBattery();
      int oldBattery = this.battery();
      this.level = safe;
      int newMax = (int) Math.min(Integer.MAX_VALUE, HarvestSpriteRules.batteryFor(safe));
      if (newMax == oldMax) {
         return;
      }
      // Keeps the same fill ratio: 300 of 600 moved to a capacity of 1000 gives
      // round(300*1000/600) = 500, which is then clamped into 0..newMax.
      var scaled = oldMax <= 0 ? newMax : (int) Math.round((double) oldBattery * (double) newMax / (double) oldMax);
      this.f_19804_.m_135381_(DATA_MAX_BATTERY, Math.max(1, newMax));
      this.f_19804_.m_135381_(DATA_BATTERY, Math.max(0, Math.min(newMax, scaled)));
   }

   public int battery() {
      return this.f_19804_.m_135370_(DATA_BATTERY);
   }

   public int maxBattery() {
      return Math.max(1, this.f_19804_.m_135370_(DATA_MAX_BATTERY));
   }

   /** Sets the level and fills the battery to its capacity. */
   public void prepareFor(SpellLevel level) {
      this.level = level == null ? SpellLevel.CRESCENT : level;
      int full = (int) Math.min(Integer.MAX_VALUE, HarvestSpriteRules.batteryFor(this.level));
      this.f_19804_.m_135381_(DATA_MAX_BATTERY, Math.max(1, full));
      // Unlike applyLevel and load, this does not rescale: the charge is reset to the full
      // capacity, at least 1.
      this.f_19804_.m_135381_(DATA_BATTERY, Math.max(1, full));
   }

   public float batteryFraction() {
      // The ratio comes from HarvestSpriteRules.storedFraction with a denominator of at least 1.
      return HarvestSpriteRules.storedFraction(this.battery(), this.maxBattery());
   }

   public boolean hasBoundContainer() {
      return this.f_19804_.m_135370_(DATA_BOUND);
   }

   @Nullable
   public BlockPos boundContainer() {
      return this.boundContainer;
   }

   public void setHomeAnchor(BlockPos pos) {
      // Clearing home makes the next idle refresh search for farmland again; until then the perch
      // falls back to this anchor.
      this.anchor = pos == null ? null : pos.m_7949_();
      this.home = null;
   }

   public void bindContainer(@Nullable BlockPos pos) {
      // Passing null unbinds; the synced flag is set from the same null check, so the two never
      // disagree.
      this.boundContainer = pos == null ? null : pos.m_7949_();
      this.f_19804_.m_135381_(DATA_BOUND, pos != null);
   }

   // --- The work loop ---

   @Override
   public void m_8119_() {
      // Everything below runs only on a ServerLevel, and in a fixed order: level sync, chunk,
      // drain, income, cooldowns, then one of deliver, harvest or idle.
      super.m_8119_();
      if (this.m_9236_().m_5776_() || !(this.m_9236_() instanceof ServerLevel server)) {
         return;
      }

      // A null level from SpriteLevelSync keeps the current level and capacity.
      if (this.tierClock-- <= 0) {
         var level = com.mivolia.magic.spell.effect.SpriteLevelSync.current(server, this.owner, com.mivolia.magic.common.spell.Spells.HARVEST_SPRITE);
         if (level != null) {
            this.applyLevel(level);
         }
         this.tierClock = 10;
      }

      // The chunk is updated before the drain so that, if this tick dissolves the sprite,
      // releaseChunk frees the chunk it occupies now.
      keepChunkLoaded(server);

      // Drain is paid before any moonlight is added, so a battery that reaches exactly zero
      // dissolves the sprite even if this tick's income would have refilled it.
      if (!drainBattery()) {
         dissolve(server);
         return;
      }
      settleMoonlight(server);
      if (this.harvestCooldown > 0) {
         this.harvestCooldown--;
      }
      if (this.scanCooldown > 0) {
         this.scanCooldown--;
      }

      // Deliver first: a full or idle cargo hold goes to the container before any new reaping.
      if (shouldDeliver() && this.boundContainer != null) {
         // While delivery is due, every tick ends here, so no scanning or harvesting happens.
         // deposit resets idleTicks, which ends an idle-triggered delivery; a full hold keeps
         // retrying.
         if (flyTo(server, Vec3.m_82512_(this.boundContainer), HarvestSpriteRules.DEPOSIT_DISTANCE)) {
            deposit(server);
         }
         return;
      }

      // Re-verify the chosen crop every tick: blocks can change under the sprite.
      if (this.target == null || !isStillHarvestable(server, this.target)) {
         // A target that lost ripeness or sits in an unloaded position is dropped. A replacement
         // is only searched once scanCooldown has run out, so the sprite may idle for a few ticks
         // in between.
         this.target = null;
         if (this.scanCooldown <= 0) {
            this.target = findNearestCrop(server);
            this.scanCooldown = HarvestSpriteRules.SCAN_INTERVAL_TICKS;
         }
      }

      // Having a target counts as work, so the idle counter restarts and idle-driven delivery is
      // postponed.
      if (this.target != null) {
         this.idleTicks = 0;
         // Both conditions are needed: if the sprite has arrived but the cooldown is pending,
         // flyTo keeps it still and it retries next tick. The target is cleared after the attempt
         // whether or not anything dropped.
         if (flyTo(server, Vec3.m_82512_(this.target), HarvestSpriteRules.ARRIVE_DISTANCE) && this.harvestCooldown <= 0) {
            harvestAt(server, this.target);
            this.harvestCooldown = HarvestSpriteRules.HARVEST_INTERVAL_TICKS;
            this.target = null;
         }
         return;
      }

      // Nothing ripe nearby: perch at home and rescan on a slower cadence.
      this.idleTicks++;
      // idleTicks is incremented first, so the first idle rescan comes after IDLE_RESCAN_TICKS
      // idle ticks and then at every multiple. This scan ignores scanCooldown but still resets it.
      if (this.idleTicks % HarvestSpriteRules.IDLE_RESCAN_TICKS == 0) {
         refreshHome(server);
         this.target = findNearestCrop(server);
         this.scanCooldown = HarvestSpriteRules.SCAN_INTERVAL_TICKS;
      }
      // Home wins over anchor; with neither set the sprite stays where it is. The perch point is
      // 1.2 above the block centre, with an arrival radius of 0.9.
      BlockPos perch = this.home != null ? this.home : this.anchor;
      if (perch != null) {
         flyTo(server, Vec3.m_82512_(perch).m_82520_(0.0D, 1.2D, 0.0D), 0.9D);
      }
   }

   /** @return true while the battery still holds charge after this tick's consumption */
   private boolean drainBattery() {
      // The fractional drain is accumulated and only whole units are paid: at 10 per second the
      // remainder runs 0.5, 1.0, so one unit is taken every second tick. Returns false once the
      // charge reaches 0.
      double perTick = HarvestSpriteRules.drainPerSecond() / 20.0D;
      this.batteryRemainder += perTick;
      int whole = (int) this.batteryRemainder;
      if (whole <= 0) {
         return this.battery() > 0;
      }
      this.batteryRemainder -= whole;
      int next = this.battery() - whole;
      this.f_19804_.m_135381_(DATA_BATTERY, Math.max(0, next));
      return next > 0;
   }

   /**
    * Fractional moonlight charge carried between ticks.
    */
   private double moonRemainder;
   /**
    * Fractional shortfall carried between settlements.
    */
   private double deficitRemainder;
   /**
    * Counts calls up to 20 between phantom settlements.
    */
   private int deficitClock;

   /**
    * Charges the battery from the moonlight at the sprite's position, scaled by the configured
    * income. The shortfall of that income against the drain is accumulated and, once a second,
    * drawn from the owner's phantom up to the free battery room.
    */
   private void settleMoonlight(ServerLevel server) {
      // Room is measured before the income is added. Whole units beyond the room are discarded,
      // because their fraction has already been subtracted: income 10 at light 0.5 adds 0.25 per
      // tick, so one unit every fourth tick.
      float income = HarvestSpriteRules.moonIncomePerSecond();
      float light = CollectEffect.moonlightAt(server, this.m_20185_(), this.m_20188_(), this.m_20189_());
      int battery = this.battery();
      int room = this.maxBattery() - battery;
      this.moonRemainder += income * light / 20.0D;
      int whole = (int) this.moonRemainder;
      if (whole > 0) {
         this.moonRemainder -= whole;
         int given = Math.min(whole, Math.max(0, room));
         this.f_19804_.m_135381_(DATA_BATTERY, battery + given);
      }

      // Shortfall of moonlight income against the drain, settled once per second.
      double needed = (HarvestSpriteRules.drainPerSecond() - income * light) / 20.0D;
      this.deficitRemainder += Math.max(0.0D, needed);
      // Pre-increment: settlement happens on the twentieth call and the clock restarts at 0.
      if (++this.deficitClock < 20) {
         return;
      }
      this.deficitClock = 0;
      int deficit = (int) this.deficitRemainder;
      this.deficitRemainder -= deficit;
      int roomNow = this.maxBattery() - this.battery();
      if (deficit > 0 && roomNow > 0) {
         // The request is capped by the room still free after this tick's income. The transfer
         // itself is left to HarvestSpriteSummon.drainPhantomFor; nothing here adds charge.
         HarvestSpriteSummon.drainPhantomFor(this, Math.min(deficit, roomNow));
      }
   }

   /** Adds charge, capped at the battery capacity. */
   public void addBattery(int amount) {
      // Zero and negative amounts are ignored; the result never exceeds maxBattery().
      if (amount <= 0) {
         return;
      }
      this.f_19804_.m_135381_(DATA_BATTERY, Math.min(this.maxBattery(), this.battery() + amount));
   }

   private void refreshHome(ServerLevel server) {
      // The first refresh pins the anchor to the sprite's current position if none was set.
      if (this.anchor == null) {
         this.anchor = this.m_20183_();
      }
      int radius = HarvestSpriteRules.scanRadius(spellLevel());
      // The squared value is compared with (2*radius) squared: with radius 8 the threshold is 256.
      boolean tooFarFromHome = this.home == null || this.home.m_123331_(this.m_20183_()) > (long) (radius * 2) * (radius * 2);
      // An existing home is kept only when it is within that range and isFarmland holds for
      // home.m_7495_(); otherwise a new search runs.
      if (!tooFarFromHome && isFarmland(server, this.home.m_7495_())) {
         return;
      }
      // The search is centred on the sprite, not on the old home. A null result clears home, so
      // perching falls back to anchor.
      BlockPos found = findNearestBlock(server, radius, (world, pos, block) -> block.m_60734_() instanceof net.minecraft.world.level.block.FarmBlock);
      this.home = found != null ? found : null;
   }

   @Nullable
   private BlockPos findNearestCrop(ServerLevel server) {
      // Crops are searched around home when it is known, otherwise around the sprite, with a
      // radius set by the spell level.
      BlockPos center = this.home != null ? this.home : this.m_20183_();
      int radius = HarvestSpriteRules.scanRadius(spellLevel());
      return findNearestBlock(server, radius, this::worthFlyingTo, center);
   }

   private boolean worthFlyingTo(ServerLevel server, BlockPos pos, BlockState block) {
      // Only the single skipped position is refused, and only until skipUntil; any other position
      // is judged by HarvestCrops.isRipeAt alone.
      if (pos.equals(this.skippedTarget) && server.m_46467_() < this.skipUntil) {
         return false;
      }
      return HarvestCrops.isRipeAt(server, pos, block);
   }

   /** Ring-major search: horizontal distance outranks vertical offset. */
   @Nullable
   private BlockPos findNearestBlock(ServerLevel server, int radius, BlockFilter accept) {
      // Centres the search on the sprite's own position.
      return findNearestBlock(server, radius, accept, this.m_20183_());
   }

   /**
    * Walks square rings outward from the centre, ring 0 first, in ascending x then z order. In
    * each column it probes y offsets 0, +1, -1, +2, -2 up to VERTICAL_BAND. The first accepted hit
    * wins, so ties go to that fixed order. Cells inside the current ring are skipped by the max
    * check.
    */
   @Nullable
   private BlockPos findNearestBlock(ServerLevel server, int radius, BlockFilter accept, BlockPos center) {
      for (int ring = 0; ring <= radius; ring++) {
         for (int x = -ring; x <= ring; x++) {
            for (int z = -ring; z <= ring; z++) {
               if (Math.max(Math.abs(x), Math.abs(z)) != ring) {
                  continue;
               }
               for (int y = 0; y <= HarvestSpriteRules.VERTICAL_BAND; y++) {
                  BlockPos hit = probe(server, center, x, y, z, accept);
                  if (hit != null) {
                     return hit;
                  }
                  if (y > 0) {
                     hit = probe(server, center, x, -y, z, accept);
                     if (hit != null) {
                        return hit;
                     }
                  }
               }
            }
         }
      }
      return null;
   }

   /** Only probes loaded positions. */
   @Nullable
   private BlockPos probe(ServerLevel server, BlockPos center, int dx, int dy, int dz, BlockFilter accept) {
      // Positions that fail m_46749_ are rejected before any block state is read, so unloaded
      // ground never counts as a hit.
      BlockPos pos = center.m_7918_(dx, dy, dz);
      if (!server.m_46749_(pos)) {
         return null;
      }
      BlockState state = server.m_8055_(pos);
      return accept.test(server, pos, state) ? pos : null;
   }

   /** True if the position is loaded and holds farmland. */
   private boolean isFarmland(ServerLevel server, BlockPos pos) {
      return server.m_46749_(pos) && server.m_8055_(pos).m_60734_() instanceof net.minecraft.world.level.block.FarmBlock;
   }

   /**
    * An unloaded target counts as not harvestable, so tick drops it.
    */
   private boolean isStillHarvestable(ServerLevel server, BlockPos pos) {
      return server.m_46749_(pos) && HarvestCrops.isRipeAt(server, pos, server.m_8055_(pos));
   }

   private void harvestAt(ServerLevel server, BlockPos pos) {
      // Ripeness is re-checked at the moment of harvest; every drop goes through store, so
      // anything over capacity falls at the sprite's feet. The owner may be offline, in which case
      // a null player is passed.
      BlockState block = server.m_8055_(pos);
      if (!HarvestCrops.isRipeAt(server, pos, block)) {
         return;
      }
      List<ItemStack> drops = HarvestCrops.harvest(server, pos, block, ownerPlayer(server));
      for (ItemStack drop : drops) {
         store(drop);
      }
      // Empty drops plus an identical block state mark the position as skipped for
      // FAILED_TARGET_COOLDOWN_TICKS. Only one position is remembered, so a new failure replaces
      // the old one.
      if (drops.isEmpty() && server.m_8055_(pos).equals(block)) {
         // Nothing dropped and the block is unchanged: skip this position for a while.
         this.skippedTarget = pos.m_7949_();
         this.skipUntil = server.m_46467_() + HarvestSpriteRules.FAILED_TARGET_COOLDOWN_TICKS;
      }
      if (HarvestSpriteRules.canReplant(spellLevel())) {
         replant(server, pos, block);
      }
   }

   /**
    * Replants the harvested crop on the now empty block, taking the seed from cargo first and
    * from the bound container otherwise.
    */
   private void replant(ServerLevel server, BlockPos pos, BlockState harvested) {
      // Stops unless a replanted state exists and the position now passes m_60795_.
      BlockState planted = HarvestCrops.replanted(harvested);
      if (planted == null || !server.m_8055_(pos).m_60795_()) {
         return;
      }
      ItemStack seed = HarvestCrops.seedFor(server, pos, harvested);
      if (seed.m_41619_()) {
         return;
      }
      // Cargo is tried first and short-circuits the container. The block is placed with flag 3
      // only after one seed item has been taken.
      if (!takeFromCargo(seed) && !takeFromContainer(server, seed)) {
         return;
      }
      server.m_7731_(pos, planted, 3);
      server.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.3D,
            pos.m_123343_() + 0.5D, 4, 0.25D, 0.15D, 0.25D, 0.0D);
   }

   // --- Cargo + delivery ---

   public int cargoCount() {
      // Sums item counts across all slots, not the number of occupied slots.
      int total = 0;
      for (ItemStack stack : this.cargo) {
         total += stack.m_41613_();
      }
      return total;
   }

   /** Full when every slot holds at least 64 items. */
   public boolean cargoFull() {
      for (ItemStack stack : this.cargo) {
         if (stack.m_41619_() || stack.m_41613_() < HarvestSpriteRules.INVENTORY_STACK) {
            return false;
         }
      }
      return true;
   }

   /** Read-only view of the cargo. */
   public List<ItemStack> cargoView() {
      // Wraps the live list: later cargo changes show through, and the ItemStack objects inside
      // are the cargo's own.
      return java.util.Collections.unmodifiableList(this.cargo);
   }

   /** Stack into existing cargo stacks, claim empty slots, overflow drops at the feet. */
   public void store(ItemStack incoming) {
      // The incoming stack is shrunk as it is merged, so the caller's stack changes. Example: a
      // slot holding 60 with a cap of 64 takes 4 of 10, and the remaining 6 go to the next
      // matching or empty slot.
      if (incoming.m_41619_()) {
         return;
      }
      for (int i = 0; i < this.cargo.size(); i++) {
         ItemStack slot = this.cargo.get(i);
         if (ItemStack.m_150942_(slot, incoming) && slot.m_41613_() < HarvestSpriteRules.INVENTORY_STACK) {
            int room = HarvestSpriteRules.INVENTORY_STACK - slot.m_41613_();
            int moved = Math.min(room, incoming.m_41613_());
            slot.m_41769_(moved);
            incoming.m_41774_(moved);
            if (incoming.m_41619_()) {
               return;
            }
         }
      }
      for (int i = 0; i < this.cargo.size(); i++) {
         if (this.cargo.get(i).m_41619_()) {
            // The whole remaining stack, copied, claims the first empty slot.
            this.cargo.set(i, incoming.m_41777_());
            return;
         }
      }
      // The overflow is dropped only when the level's f_46443_ flag is false.
      if (!this.m_9236_().f_46443_) {
         net.minecraft.world.level.block.Block.m_49840_(this.m_9236_(), this.m_20183_(), incoming.m_41777_());
      }
   }

   /**
    * Removes one item from the first matching non-empty slot, restoring the empty constant when
    * that slot runs out.
    */
   private boolean takeFromCargo(ItemStack wanted) {
      for (int i = 0; i < this.cargo.size(); i++) {
         ItemStack slot = this.cargo.get(i);
         if (!slot.m_41619_() && ItemStack.m_150942_(slot, wanted)) {
            slot.m_41774_(1);
            if (slot.m_41619_()) {
               this.cargo.set(i, ItemStack.f_41583_);
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Each slot is probed with a simulated extract, and only a matching item is then extracted for
    * real, so non-matching items are never removed.
    */
   private boolean takeFromContainer(ServerLevel server, ItemStack wanted) {
      IItemHandler handler = containerHandler(server);
      if (handler == null) {
         return false;
      }
      for (int i = 0; i < handler.getSlots(); i++) {
         ItemStack extracted = handler.extractItem(i, 1, true);
         if (!extracted.m_41619_() && ItemStack.m_150942_(extracted, wanted)) {
            handler.extractItem(i, 1, false);
            return true;
         }
      }
      return false;
   }

   /** Deliver when full, or when work has dried up and the hold isn't empty. */
   private boolean shouldDeliver() {
      // With no container or an empty hold there is nothing to deliver. Otherwise delivery is due
      // when the hold is full or after 40 idle ticks.
      if (this.boundContainer == null || cargoCount() <= 0) {
         return false;
      }
      return cargoFull() || this.idleTicks >= 40;
   }

   private void deposit(ServerLevel server) {
      // A null handler has two causes: an unloaded chunk, which is retried on later ticks, or a
      // loaded position without a handler, which unbinds.
      IItemHandler handler = containerHandler(server);
      if (handler == null) {
         // The container's chunk isn't loaded: try again later.
         if (!server.m_46749_(this.boundContainer)) {
            return;
         }
         // The container is gone: unbind it and tell the owner.
         bindContainer(null);
         messageOwner(server, "moonlight_magic.spell.harvest_sprite_container_gone");
         return;
      }
      boolean moved = false;
      for (int i = 0; i < this.cargo.size(); i++) {
         ItemStack slot = this.cargo.get(i);
         if (slot.m_41619_()) {
            continue;
         }
         // A copy is inserted and the remainder replaces the slot. A changed count means at least
         // part was moved, which is what triggers the particles.
         ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, slot.m_41777_(), false);
         if (remainder.m_41613_() != slot.m_41613_()) {
            moved = true;
         }
         this.cargo.set(i, remainder.m_41619_() ? ItemStack.f_41583_ : remainder);
      }
      if (moved) {
         server.m_8767_(ParticleTypes.f_123810_, this.boundContainer.m_123341_() + 0.5D,
               this.boundContainer.m_123342_() + 1.1D, this.boundContainer.m_123343_() + 0.5D,
               8, 0.25D, 0.25D, 0.25D, 0.02D);
      }
      // Reset even when nothing fit, so an idle-triggered delivery waits another 40 idle ticks
      // before trying again.
      this.idleTicks = 0;
   }

   @Nullable
   private IItemHandler containerHandler(ServerLevel server) {
      // Returns null when unbound, unloaded or lacking a block entity. Otherwise the side-less
      // capability is tried first, then each Direction in enum order.
      if (this.boundContainer == null || !server.m_46749_(this.boundContainer)) {
         return null;
      }
      var be = server.m_7702_(this.boundContainer);
      if (be == null) {
         return null;
      }
      IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
      if (handler != null) {
         return handler;
      }
      for (Direction side : Direction.values()) { // fall back to sided handlers
         handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
         if (handler != null) {
            return handler;
         }
      }
      return null;
   }

   /** Moves one step toward the goal; returns true once within arriveDistance. */
   private boolean flyTo(ServerLevel server, Vec3 goal, double arriveDistance) {
      // Each call moves at most flySpeed/20 and never past the goal: with flySpeed 4 that is 0.2
      // per tick, so 3 blocks take about 15 calls. Arrival passes Vec3.f_82478_ to m_20256_ and
      // returns true.
      Vec3 here = this.m_20182_();
      Vec3 delta = goal.m_82546_(here);
      double distance = delta.m_82553_();
      if (distance <= arriveDistance) {
         this.m_20256_(Vec3.f_82478_);
         return true;
      }
      double speed = HarvestSpriteRules.flySpeed(spellLevel()) / 20.0D;
      Vec3 step = delta.m_82541_().m_82490_(Math.min(speed, distance));
      this.m_6034_(here.f_82479_ + step.f_82479_, here.f_82480_ + step.f_82480_, here.f_82481_ + step.f_82481_);
      double horizontal = Math.sqrt(step.f_82479_ * step.f_82479_ + step.f_82481_ * step.f_82481_);
      // The heading comes from the horizontal step, converted to degrees and offset by 90. It is
      // left alone for purely vertical steps, so the sprite keeps its facing.
      if (horizontal > 0.0001D) {
         float yaw = (float) (Mth.m_14136_(step.f_82481_, step.f_82479_) * 180.0D / Math.PI) - 90.0F;
         this.m_146922_(yaw);
         this.f_20883_ = yaw;
      }
      return false;
   }

   // --- Dissolving on an empty battery ---

   private void dissolve(ServerLevel server) {
      // Try the container one last time, drop the rest.
      IItemHandler handler = containerHandler(server);
      // The handler is fetched once. Each slot is offered to the container, whatever is left is
      // dropped, and the slot is always cleared, so no cargo survives the sprite.
      for (int i = 0; i < this.cargo.size(); i++) {
         ItemStack slot = this.cargo.get(i);
         if (slot.m_41619_()) {
            continue;
         }
         // Without a handler the slot's own stack is dropped as it is, not a copy.
         ItemStack remainder = slot;
         if (handler != null) {
            remainder = ItemHandlerHelper.insertItemStacked(handler, slot.m_41777_(), false);
         }
         if (!remainder.m_41619_()) {
            net.minecraft.world.level.block.Block.m_49840_(server, this.m_20183_(), remainder);
         }
         this.cargo.set(i, ItemStack.f_41583_);
      }
      server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.5D,
            this.m_20189_(), 24, 0.3D, 0.3D, 0.3D, 0.05D);
      messageOwner(server, "moonlight_magic.spell.harvest_sprite_dissolved");
      // The chunk is released and the sprite unregistered before m_146870_. The removal hook
      // repeats both, and its releaseChunk does nothing because forcedChunk is already null.
      releaseChunk(server);
      HarvestSpriteService.unregister(this);
      this.m_146870_();
   }

   private void messageOwner(ServerLevel server, String key) {
      // Does nothing when the owner is unknown or the lookup finds nobody.
      net.minecraft.world.entity.player.Player owner = ownerPlayer(server);
      if (owner != null) {
         owner.m_5661_(net.minecraft.network.chat.Component.m_237115_(key), true);
      }
   }

   @Nullable
   private net.minecraft.world.entity.player.Player ownerPlayer(ServerLevel server) {
      // Looks the owner up by UUID through the server's player list; returns null when owner is
      // unset or nobody is found.
      if (this.owner == null) {
         return null;
      }
      return server.m_7654_().m_6846_().m_11259_(this.owner);
   }

   // --- Chunk loading, only when enabled in the config ---

   private void keepChunkLoaded(ServerLevel server) {
      // Only one chunk is held at a time: moving into a new chunk releases the old one before the
      // new one is forced. With the config off, no chunk is changed here.
      if (!MoonlightConfig.forceLoadSpriteChunks()) {
         return;
      }
      ChunkPos current = this.m_146902_();
      if (current.equals(this.forcedChunk)) {
         return;
      }
      releaseChunk(server);
      server.m_8602_(current.f_45578_, current.f_45579_, true);
      this.forcedChunk = current;
   }

   private void releaseChunk(ServerLevel server) {
      // Clearing the field makes repeated calls do nothing.
      if (this.forcedChunk == null) {
         return;
      }
      server.m_8602_(this.forcedChunk.f_45578_, this.forcedChunk.f_45579_, false);
      this.forcedChunk = null;
   }

   @Override
   public void m_142687_(Entity.RemovalReason reason) {
      // Runs only on a ServerLevel, so chunk release and unregistering happen on every server-side
      // removal, not only on dissolving.
      if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel server) {
         releaseChunk(server);
         HarvestSpriteService.unregister(this);
      }
      super.m_142687_(reason);
   }

   /** Right-click: casts the selected Move spell with the wand, otherwise shows battery and cargo as actionbar text. */
   @Override
   protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player,
         net.minecraft.world.InteractionHand hand) {
      // The client side returns early. Non-owners get a message only; the owner either casts Move
      // with the wand in the main hand or sees the status.
      if (this.m_9236_().f_46443_) {
         return net.minecraft.world.InteractionResult.m_19078_(true);
      }
      if (!isOwnedBy(player)) {
         player.m_5661_(net.minecraft.network.chat.Component.m_237115_("moonlight_magic.spell.harvest_sprite_not_yours"), true);
         return net.minecraft.world.InteractionResult.CONSUME;
      }
      if (hand == net.minecraft.world.InteractionHand.MAIN_HAND
            && player.m_21205_().m_150930_(com.mivolia.magic.item.ModItems.MOONLIGHT_WAND.get())
            && player instanceof ServerPlayer serverPlayer) {
         var data = com.mivolia.magic.wand.WandService.getData(serverPlayer);
         if (data != null && com.mivolia.magic.common.spell.Spells.MOVE.id().equals(data.selectedSpell())
               && data.isSpellActive(com.mivolia.magic.common.spell.Spells.MOVE.id())) {
            com.mivolia.magic.spell.SpellService.castSelected(serverPlayer, data);
            return net.minecraft.world.InteractionResult.CONSUME;
         }
      }
      // The seconds are cut to a whole number. The status shows charge, capacity, seconds, total
      // item count and the bound or unbound key.
      long seconds = (long) HarvestSpriteRules.secondsOfLife(battery());
      player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
            "moonlight_magic.spell.harvest_sprite_status",
            battery(), maxBattery(), seconds, cargoCount(),
            net.minecraft.network.chat.Component.m_237115_(this.boundContainer == null
                  ? "moonlight_magic.spell.harvest_sprite_unbound"
                  : "moonlight_magic.spell.harvest_sprite_bound")), true);
      return net.minecraft.world.InteractionResult.CONSUME;
   }

   // --- NBT ---

   @Override
   public void m_7380_(CompoundTag tag) {
      // Each optional field is written only when set. The level is saved as its rank, positions as
      // longs, and only non-empty stacks are saved, so gaps between slots are not kept.
      if (this.owner != null) {
         tag.m_128362_("Owner", this.owner);
      }
      tag.m_128405_("Battery", battery());
      tag.m_128405_("MaxBattery", maxBattery());
      tag.m_128405_("Level", this.level.rank());
      if (this.home != null) {
         tag.m_128356_("Home", this.home.m_121878_());
      }
      if (this.anchor != null) {
         tag.m_128356_("Anchor", this.anchor.m_121878_());
      }
      if (this.boundContainer != null) {
         tag.m_128356_("Bound", this.boundContainer.m_121878_());
      }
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
      int savedBattery = tag.m_128451_("Battery");
      int savedMax = Math.max(1, tag.m_128451_("MaxBattery"));
      // Capacity is recomputed from the saved level rather than taken from MaxBattery. Example:
      // 400 saved of 800 with a current capacity of 1000 becomes 500.
      this.level = SpellLevel.of(tag.m_128451_("Level"));
      int newMax = (int) Math.min(Integer.MAX_VALUE, HarvestSpriteRules.batteryFor(this.level));
      // Rescale the saved charge to the current capacity.
      int migrated = (int) Math.round((double) savedBattery * (double) newMax / (double) savedMax);
      this.f_19804_.m_135381_(DATA_MAX_BATTERY, Math.max(1, newMax));
      this.f_19804_.m_135381_(DATA_BATTERY, Math.max(0, Math.min(newMax, migrated)));
      // Missing keys leave the current field values untouched.
      if (tag.m_128441_("Home")) {
         this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
      }
      if (tag.m_128441_("Anchor")) {
         this.anchor = BlockPos.m_122022_(tag.m_128454_("Anchor"));
      }
      if (tag.m_128441_("Bound")) {
         bindContainer(BlockPos.m_122022_(tag.m_128454_("Bound")));
      }
      // Slots are cleared first, then refilled in order from compound entries (tag type 10).
      // Stacks come back packed into the first slots, and entries beyond the slot count are
      // ignored.
      for (int i = 0; i < this.cargo.size(); i++) {
         this.cargo.set(i, ItemStack.f_41583_);
      }
      ListTag items = tag.m_128437_("Cargo", 10);
      for (int i = 0; i < items.size() && i < this.cargo.size(); i++) {
         this.cargo.set(i, ItemStack.m_41712_(items.m_128728_(i)));
      }
      // Registered here because setOwner, which normally registers, is not called on load.
      HarvestSpriteService.register(this);
   }

   /**
    * Three-argument test used by findNearestBlock; worthFlyingTo and the farmland lambda in
    * refreshHome both fit it.
    */
   @FunctionalInterface
   private interface BlockFilter {
      boolean test(ServerLevel server, BlockPos pos, BlockState state);
   }
}
