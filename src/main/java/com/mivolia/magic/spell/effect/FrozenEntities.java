/*
 * Keeps a static registry of frozen living entities, keyed by UUID and level, and pins frozen mobs
 * in place until their freeze ends. add creates or merges an entry and at once switches off a
 * mob's AI and gravity. tick, called per server level, expires entries, zeroes motion, deals
 * periodic extra damage and redraws particle shells every REFRESH_INTERVAL ticks. On expiry the
 * saved AI and gravity flags are written back, and a living target then gets a post-thaw slow and
 * possibly a blizzard; thaw restores the flags at once without those after-effects.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.FreezeHold;
import com.mivolia.magic.common.spell.FreezeRules;
import com.mivolia.magic.common.spell.FrozenShell;
import com.mivolia.magic.common.spell.SpellLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks entities currently frozen and keeps frozen mobs in place.
 * {@link #add} merges a repeat freeze of the same entity into its existing entry.
 */
public final class FrozenEntities {

    /** How often (in ticks) the shell particles are refreshed. */
    private static final int REFRESH_INTERVAL = 4;

    /**
     * @param hold         生物原有的 NoAi／NoGravity 状态，解冻时恢复
     * @param nextDamageAt 下次额外掉血的 gameTime
     */
    private record Entry(
            ServerLevel level,
            UUID id,
            long expiresAt,
            long nextDamageAt,
            FreezeHold hold,
            SpellLevel spellLevel
    ) { }

    /**
     * Shared by every level; an entry belongs to the level it was added with, compared by
     * reference, so the same UUID in two levels gives two entries.
     */
    private static final List<Entry> FROZEN = new ArrayList<>();

    private FrozenEntities() {
        throw new AssertionError("No instances.");
    }

    /**
     * Record {@code entity} as frozen for {@code ticks} game ticks.
     * If already present, merges expiry, hold and spell level into the existing entry.
     */
    public static void add(ServerLevel level, LivingEntity entity, int ticks,
                           SpellLevel spellLevel) {
        UUID id = entity.m_20148_();
        long now = level.m_46467_();
        long expiresAt = now + ticks;
        // Read before applyHold: on a repeat freeze the mob's flags may already be on from the
        // earlier freeze, so this hold can differ from the stored one, and the two are combined
        // through FreezeHold.merge below.
        FreezeHold hold = holdOf(entity);
        applyHold(entity, hold);
        // Linear scan; at most one entry per UUID and level is kept, since a match is replaced in
        // place and the method returns.
        for (int i = 0; i < FROZEN.size(); i++) {
            Entry existing = FROZEN.get(i);
            if (existing.id().equals(id) && existing.level() == level) {
                // Higher rank wins and a tie keeps the existing level, so a weaker recast never
                // lowers after-thaw effects or extra damage.
                SpellLevel merged =
                        existing.spellLevel().rank() >= spellLevel.rank()
                                ? existing.spellLevel() : spellLevel;
                // The minimum keeps an earlier pending beat: with an interval of 40, an entry due
                // at 1030 recast at time 1000 stays due at 1030, not 1040.
                FROZEN.set(i, new Entry(level, id,
                        FrozenShell.mergedExpiry(
                                existing.expiresAt(), expiresAt),
                        Math.min(existing.nextDamageAt(), now + FreezeRules.DAMAGE_INTERVAL_TICKS),
                        FreezeHold.merge(existing.hold(), hold),
                        merged));
                return;
            }
        }
        // First damage beat falls one full interval after the freeze starts.
        FROZEN.add(new Entry(level, id, expiresAt, now + FreezeRules.DAMAGE_INTERVAL_TICKS, hold, spellLevel));
    }

    private static FreezeHold holdOf(LivingEntity entity) {
        if (entity instanceof Mob mob) {
            // Snapshot of the mob's own NoAi and NoGravity flags so restoreHoldOnly can put them
            // back; non-mob entities are never pinned, because applyHold and holdStill act only on
            // Mob.
            return FreezeHold.of(mob.m_21525_(), mob.m_20068_());
        }
        return FreezeHold.NONE;
    }

    /** 动弹不得：禁 AI + 禁重力，并清零速度。 */
    private static void applyHold(LivingEntity entity,
                                  FreezeHold hold) {
        // Only mobs whose hold is touched are pinned; any other entity keeps moving and is tracked
        // only for expiry and damage.
        if (!hold.touched() || !(entity instanceof Mob mob)) {
            return;
        }
        mob.m_21557_(true);
        mob.m_20242_(true);
        mob.m_20256_(Vec3.f_82478_);
        mob.f_19864_ = true;
    }

    /** 每 tick 把被锁生物的速度清零，钉在原地。 */
    private static void holdStill(ServerLevel level, Entry entry) {
        if (!entry.hold().touched()) {
            return;
        }
        Entity entity = level.m_8791_(entry.id());
        // Writes only when the mob has moved, so a still mob is not re-marked every tick.
        if (entity instanceof Mob mob && !mob.m_20184_().equals(Vec3.f_82478_)) {
            mob.m_20256_(Vec3.f_82478_);
            mob.f_19864_ = true;
        }
    }

    /**
     * 立即解冻：清掉冻结刻数，移除登记里的记录并恢复原有的 AI／重力（不触发解冻余韵）。
     * 返回：是否真的找到了记录。
     */
    public static boolean thaw(ServerLevel level, LivingEntity entity) {
        if (level == null || entity == null) {
            return false;
        }
        // The frozen tick count is cleared even when no entry is found, so the return value only
        // tells whether the registry held the entity.
        entity.m_146917_(0);
        UUID id = entity.m_20148_();
        // Backward scan so removal by index is safe; it returns at the first match because add
        // keeps one entry per UUID and level.
        for (int i = FROZEN.size() - 1; i >= 0; i--) {
            Entry entry = FROZEN.get(i);
            if (!entry.id().equals(id) || entry.level() != level) {
                continue;
            }
            restoreHoldOnly(entry);
            FROZEN.remove(i);
            return true;
        }
        return false;
    }

    /** 到期：恢复生物原有状态；若它仍活着，再施加解冻余韵。 */
    private static void restoreHold(Entry entry) {
        // Flags are restored first, so the mob can move again before any slow or blizzard is
        // applied.
        restoreHoldOnly(entry);
        Entity entity = entry.level().m_8791_(entry.id());
        // Dead or missing entities get their flags back but no after-effects.
        if (entity instanceof LivingEntity living && living.m_6084_()) {
            applyAfterThaw(entry.level(), living, entry.spellLevel());
        }
    }

    /** 只恢复原有的 AI／重力，不触发解冻余韵。 */
    private static void restoreHoldOnly(Entry entry) {
        Entity entity = entry.level().m_8791_(entry.id());
        // An entry whose hold was never touched has nothing to undo, and a mob no longer found in
        // its level is left as it is.
        if (!entry.hold().touched() || !(entity instanceof Mob mob)) {
            return;
        }
        mob.m_20256_(Vec3.f_82478_);
        // Writes back the flags captured at freeze time rather than false, so a mob that was
        // already NoAi or NoGravity keeps that state.
        mob.m_21557_(entry.hold().wasNoAi());
        mob.m_20242_(entry.hold().wasNoGravity());
        mob.f_19864_ = true;
    }

    /** 解冻余韵：按等级施加迟缓，并可能触发暴雪。 */
    private static void applyAfterThaw(ServerLevel level, LivingEntity target,
                                       SpellLevel spellLevel) {
        if (FreezeRules.hasAfterSlow(spellLevel)) {
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    FreezeRules.AFTER_SLOW_TICKS,
                    FreezeRules.AFTER_SLOW_AMPLIFIER,
                    false, false));
        }
        if (FreezeRules.hasBlizzard(spellLevel)) {
            // 暴雪：范围内伤害并减速，改动周围方块，再播粒子与音效
            double radius = FreezeRules.BLIZZARD_RADIUS;
            // The search box is the target's bounding box grown by the radius on every side, so
            // the thawed target itself is also hit and slowed.
            for (LivingEntity hit : level.m_45976_(LivingEntity.class,
                    target.m_20191_().m_82400_(radius))) {
                hit.m_6469_(level.m_269111_().m_269109_(), FreezeRules.BLIZZARD_DAMAGE);
                // Fixed 160 ticks at amplifier 5, independent of AFTER_SLOW_TICKS and
                // AFTER_SLOW_AMPLIFIER.
                hit.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        160, 5, false, false));
            }
            BlockPos center = target.m_20183_();
            // The cast truncates: a radius of 3.7 gives a box of ±3 horizontally and ±2
            // vertically, 7 by 5 by 7 blocks.
            int r = (int) radius;
            for (BlockPos pos : BlockPos.m_121940_(
                    center.m_7918_(-r, -2, -r), center.m_7918_(r, 2, r))) {
                BlockState state = level.m_8055_(pos);
                // Blocks of two kinds in the box are removed and a third kind is replaced by
                // another block's default state; every other block is left untouched.
                if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                    level.m_7471_(pos, false);
                } else if (state.m_60713_(Blocks.f_49990_)) {
                    level.m_46597_(pos, Blocks.f_50126_.m_49966_());
                }
            }
            // 80 particles centred at the target's mid-height, spread over 0.6 of the radius
            // horizontally.
            level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    80, radius * 0.6, 0.6, radius * 0.6, 0.02);
            level.m_5594_(null, center, SoundEvents.f_11983_,
                    SoundSource.PLAYERS, 1.1f, 0.8f);
        }
    }

    /** Remove all tracked entries without restoring their state. */
    public static void clear() {
        FROZEN.clear();
    }

    /**
     * Per-tick scan: unfreeze expired entries, deal extra damage, refresh shells every 4 ticks.
     *
     * @param level server level to act on
     */
    public static void tick(ServerLevel level) {
        if (FROZEN.isEmpty()) {
            return;
        }
        // The time of the level being ticked is used for every entry, including entries from other
        // levels.
        long now = level.m_46467_();
        // 到期的解冻；本维度里仍冻着的钉住并按时掉血
        for (int i = FROZEN.size() - 1; i >= 0; i--) {
            Entry entry = FROZEN.get(i);
            // Strict comparison: an entry with expiresAt 1100 is still held at 1100 and released
            // at 1101. Expiry is checked for entries of any level, not only the one being ticked.
            if (entry.expiresAt() < now) {
                // Only pinned entries wait for their entity; an untouched entry is dropped even if
                // its entity cannot be found.
                if (entry.hold().touched() && entry.level().m_8791_(entry.id()) == null) {
                    // 生物所在区块未加载：保留记录，待它重新加载后再恢复
                    continue;
                }
                restoreHold(entry);
                FROZEN.remove(i);
            } else if (entry.level() == level) {
                holdStill(level, entry);
                // 每 40 tick 额外掉一次血
                if (entry.nextDamageAt() <= now) {
                    // Advances from the old due time, not from now, so after a lagging gap the
                    // missed beats are dealt one per tick until the schedule catches up.
                    FROZEN.set(i, new Entry(entry.level(), entry.id(), entry.expiresAt(),
                            entry.nextDamageAt() + FreezeRules.DAMAGE_INTERVAL_TICKS, entry.hold(), entry.spellLevel()));
                    dealExtraDamage(level, entry);
                }
            }
        }
        // Runs only on game times divisible by 4: times 1000 and 1004 redraw, while 1001 to 1003
        // do not.
        if (now % REFRESH_INTERVAL != 0L) {
            return;
        }
        // 重新画壳
        for (Entry entry : List.copyOf(FROZEN)) {
            if (entry.level() == level) {
                drawShell(level, entry.id());
            }
        }
    }

    /** 冻结期间的额外掉血，数值由等级决定。 */
    private static void dealExtraDamage(ServerLevel level, Entry entry) {
        // A level with no extra damage yields 0 or less and skips the entity lookup.
        float amount = FreezeRules.extraDamagePerBeat(entry.spellLevel());
        if (amount <= 0F) {
            return;
        }
        Entity entity = level.m_8791_(entry.id());
        if (entity instanceof LivingEntity living && living.m_6084_()) {
            living.m_6469_(level.m_269111_().m_269109_(), amount);
        }
    }

    /**
     * 用雪花粒子描出冰壳。
     *
     * @param level server level to spawn particles in
     * @param id    UUID of the frozen entity
     */
    private static void drawShell(ServerLevel level, UUID id) {
        Entity entity = level.m_8791_(id);
        // Entries whose entity is missing, not living or dead are skipped but not removed; expiry
        // handles them.
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
            return;
        }
        // FrozenShell.bursts turns position, width and height into particle bursts, each spawned
        // with zero speed.
        for (FrozenShell.Burst burst :
                FrozenShell.bursts(
                        living.m_20185_(), living.m_20186_(), living.m_20189_(),
                        living.m_20205_(), living.m_20206_())) {
            level.m_8767_(ParticleTypes.f_175821_, burst.x(), burst.y(), burst.z(),
                    burst.count(), burst.spreadX(), burst.spreadY(), burst.spreadZ(), 0.0);
        }
    }
}
