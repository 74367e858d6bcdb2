/*
 * Casts the extinguish spell on the server: a raycast picks a centre point, then fire blocks, lit
 * campfires, burning living entities and burning undying stones around it are gathered into lists
 * before anything in the world changes. The search radius, and whether the extra behaviours apply,
 * both come from the player's EXTINGUISH rank. At full rank, fireballs and burning arrows ahead of
 * the player and a creeper struck by the ray are gathered too. Energy is drained only when
 * ExtinguishCost judges the counts worthwhile and the pool can pay the flat cost. The lists are
 * then acted on, sealing is handed to ExtinguishedCreepers, and a beam with smoke is sent to
 * nearby players.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.ExtinguishCost;
import com.mivolia.magic.common.spell.ExtinguishRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.UndyingStoneEntity;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.ExtinguishCreeperPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <b>消火炎：</b>在视线落点周围、按 EXTINGUISH 熟练度决定的半径内，熄灭火焰方块、点燃的营火、
 * 着火的生物与燃烧中的不死石。<br>
 * <b>熟练度满（{@link ExtinguishRules#hasExtras}）时：</b>额外射落身前射程内的火球与着火的箭
 * （火球掉 1 个物品、箭掉 1 支箭），并可<b>封印视线正中的苦力怕</b>（{@link ExtinguishedCreepers}），
 * 封印时掉落 1~3 个物品。<br>
 * <b>无事可做时不扣魔力：</b>没有火、没有可射落的飞来物、没有可封印的苦力怕 ⇒ 直接返回。
 */
public final class ExtinguishEffect {

    /** 向附近玩家发送视觉包的范围。 */
    private static final double SEAL_NOTICE_RANGE = 64.0;

    private ExtinguishEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * 释放一次消火炎。
     *
     * @return {@code true} 释放成功并已扣魔力；
     *         无事可做或魔力不足时返回 {@code false}。
     */
    public static boolean castExtinguish(ServerPlayer player, MoonlightPlayerData data) {
        Level level = player.m_9236_();
        SpellLevel rank = data.spellLevel(Spells.EXTINGUISH.id());
        // The radius and the extras flag below are both looked up from this one rank, so they
        // always agree with each other.
        double radius = ExtinguishRules.radiusFor(rank);
        boolean extras = ExtinguishRules.hasExtras(rank);

        // 1) 射线取落点，作为范围中心。
        Raycast.Hit ray = Raycast.cast(player, MoonlightBalance.EXTINGUISH_RANGE);
        // Every later search, whether of blocks, entities or stones, is measured from this ray
        // point.
        Vec3 point = ray.point();
        // 2) 范围内的火焰方块，以及点燃的营火。
        List<BlockPos> burningBlocks = new ArrayList<>();
        List<BlockPos> litCampfires = new ArrayList<>();
        // Scanning blocks needs a ServerLevel; on any other level both block lists stay empty, and
        // only entities and stones are counted.
        if (level instanceof ServerLevel serverLevel) {
            collectFireBlocks(serverLevel, point, radius, burningBlocks, litCampfires);
        }
        // 3) 着火的生物。
        List<LivingEntity> litEntities = collectBurningEntities(level, point, radius);

        // ── 燃烧中的不死石 ──
        List<UndyingStoneEntity> litStones = level.m_6443_(
                UndyingStoneEntity.class, boxAround(point, radius),
                UndyingStoneEntity::isBurning);
        // ── 进阶额外项：射落飞来物 / 封印视线正中的苦力怕 ──
        List<Projectile> incoming = new ArrayList<>();
        // The target stays null unless extras apply and the ray's entity is a creeper that
        // shouldSeal accepts given its current mark; a null target adds 0 to the count below.
        Creeper target = null;
        if (extras) {
            // The empty list is replaced only when extras apply, so below full rank the projectile
            // count is always 0.
            incoming = collectProjectiles(level, player);
            if (ray.hasEntity() && ray.entity() instanceof Creeper creeper
                    && ExtinguishRules.shouldSeal(ExtinguishedCreepers.isMarked(creeper))) {
                target = creeper;
            }
        }
        // Everything is counted before any energy is spent; e.g. 3 fire blocks, 1 campfire, 2
        // burning mobs and no stones give fires = 6.
        int fires = burningBlocks.size() + litCampfires.size() + litEntities.size() + litStones.size();
        int projectiles = incoming.size();
        int sealed = target != null ? 1 : 0;
        // worthwhile decides from the three counts whether the cast is worth charging; when it
        // refuses, the method returns before the pool or the world is touched.
        if (!ExtinguishCost.worthwhile(fires, projectiles, sealed)) {
            // 什么都没着火、没飞来物、没可封印的苦力怕：不扣魔力。
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.extinguish_nothing"), true);
            return false;
        }
        // Affordability is tested only after the worthwhile check, so a cast with nothing to do
        // reports "nothing" rather than low energy.
        if (!data.pool().canAfford(ExtinguishCost.FLAT)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        // From here on the cast cannot fail, and the gathered lists are applied without being
        // re-checked, except for campfires.
        data.pool().drain(ExtinguishCost.FLAT);

        // 4) ── 扣过魔力后才真正灭火。 ──
        for (BlockPos pos : burningBlocks) {
            level.m_7471_(pos, false);
        }
        for (BlockPos pos : litCampfires) {
            // The campfire state is read again and its lit property re-checked before it is set to
            // false, so a position whose block changed after collection is left alone.
            BlockState state = level.m_8055_(pos);
            if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
                level.m_46597_(pos, state.m_61124_(CampfireBlock.f_51227_, false));
            }
        }
        for (LivingEntity entity : litEntities) {
            // Sets the burning time to zero, the same value collectBurningEntities tests for being
            // above zero.
            entity.m_7311_(0);
        }
        for (UndyingStoneEntity stone : litStones) {
            stone.extinguish();
        }
        // 5) ── 进阶：射落飞来物 / 封印苦力怕 ──
        for (Projectile projectile : incoming) {
            shootDown(projectile);
        }
        if (target != null) {
            seal(player, target);
        }
        // 6) ── 光束、烟雾与音效。 ──
        visuals(player, level, point, radius);
        // Success is reported only on the path that drained energy.
        return true;
    }

    /** 收集球形范围内的火焰方块（普通火、灵魂火）和点燃的营火（普通、灵魂）。 */
    private static void collectFireBlocks(ServerLevel level, Vec3 point, double radius,
            List<BlockPos> burning, List<BlockPos> lit) {
        // The cube from min to max bounds the sphere; each block inside is then kept or dropped by
        // the distance of its centre (corner plus 0.5) from the point.
        BlockPos min = BlockPos.m_274561_(point.f_82479_ - radius, point.f_82480_ - radius, point.f_82481_ - radius);
        BlockPos max = BlockPos.m_274561_(point.f_82479_ + radius, point.f_82480_ + radius, point.f_82481_ + radius);
        double limitSq = radius * radius;
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            double dx = pos.m_123341_() + 0.5 - point.f_82479_;
            double dy = pos.m_123342_() + 0.5 - point.f_82480_;
            double dz = pos.m_123343_() + 0.5 - point.f_82481_;
            // Worked example: radius 2 centred at (0.5, 64.5, 0.5); block (2, 64, 0) has dx = 2,
            // dy = 0, dz = 0, so distance squared is 4, not above 4, and it is kept, while (2, 65,
            // 0) gives 5 and is skipped.
            if (dx * dx + dy * dy + dz * dz > limitSq) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            // Fire and soul fire go to the burning list; a campfire of either kind is recorded
            // only while its lit property exists and is true.
            if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                burning.add(pos.m_7949_());
            } else if ((state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_))
                    && state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
                lit.add(pos.m_7949_());
            }
        }
    }

    /** 范围内仍有剩余燃烧时间、且不免疫火焰的生物。 */
    private static List<LivingEntity> collectBurningEntities(Level level, Vec3 point, double radius) {
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, boxAround(point, radius))) {
            // Entities are picked from the cube, not the sphere, so a mob in a corner of the box
            // can count even where no block there would; a fire-immune burning mob is never
            // counted or charged for.
            if (entity.m_20094_() > 0 && !entity.m_5825_()) {
                out.add(entity);
            }
        }
        return out;
    }

    /**
     * An axis-aligned cube with sides of twice the radius, centred on the point; the entity and
     * stone searches both use it.
     */
    private static AABB boxAround(Vec3 point, double radius) {
        return new AABB(point.f_82479_ - radius, point.f_82480_ - radius, point.f_82481_ - radius,
                point.f_82479_ + radius, point.f_82480_ + radius, point.f_82481_ + radius);
    }

    /** 身前锥面、射程内可被射落的飞来物：火球与着火的箭。 */
    private static List<Projectile> collectProjectiles(Level level, ServerPlayer player) {
        List<Projectile> out = new ArrayList<>();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = ExtinguishRules.INTERCEPT_RANGE;
        // Growing the player's bounding box by the range only pre-filters; the exact distance and
        // cone tests below are measured from the eye.
        for (Projectile projectile : level.m_45976_(Projectile.class,
                player.m_20191_().m_82400_(range))) {
            if (!canShootDown(projectile)) {
                continue;
            }
            Vec3 to = projectile.m_20182_().m_82546_(eye);
            // A projectile is kept only when it is within range of the eye and the vector from the
            // eye to it falls inside the front cone around the look direction, as inFrontCone
            // defines it.
            if (to.m_82553_() > range
                    || !ExtinguishRules.inFrontCone(look.f_82479_, look.f_82480_, look.f_82481_,
                            to.f_82479_, to.f_82480_, to.f_82481_)) {
                continue;
            }
            out.add(projectile);
        }
        return out;
    }

    /**
     * Fireballs always qualify; arrows qualify only while they are burning, so a plain arrow is
     * never shot down.
     */
    private static boolean canShootDown(Projectile projectile) {
        if (projectile instanceof Fireball) {
            return true;
        }
        return projectile instanceof AbstractArrow && projectile.m_6060_();
    }

    /** 射落飞来物：火球掉 1 个物品、箭掉 1 支箭，随后移除飞来物。 */
    private static void shootDown(Projectile projectile) {
        // The drop starts empty, but canShootDown admits only fireballs and arrows, so each
        // projectile that reaches here gets one of the two drops.
        ItemStack drop = ItemStack.f_41583_;
        if (projectile instanceof Fireball) {
            drop = new ItemStack(Items.f_42689_);
        } else if (projectile instanceof AbstractArrow) {
            drop = new ItemStack(Items.f_42412_);
        }
        if (!drop.m_41619_() && projectile.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_7967_(new ItemEntity(serverLevel,
                    projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(), drop));
        }
        // The projectile is removed whether or not a drop was spawned.
        projectile.m_146870_();
    }

    /** 封印视线正中的苦力怕，并掉落 1~3 个物品。 */
    private static void seal(ServerPlayer player, Creeper creeper) {
        // The mark is set first, which also strips the creeper's swell goals before the drop and
        // the notice go out.
        ExtinguishedCreepers.mark(creeper);
        // The random roll gives 0, 1 or 2, so the count is 1 to 3; e.g. a roll of 2 drops a stack
        // of 3.
        int extra = 1 + player.m_217043_().m_188503_(3);
        creeper.m_19983_(new ItemStack(Items.f_42403_, extra));
        // 封印只改服务端状态，把标记同步给附近的客户端。
        if (creeper.m_9236_() instanceof ServerLevel serverLevel) {
            MoonlightNetwork.sendToNearby(serverLevel, creeper.m_20182_(), SEAL_NOTICE_RANGE,
                    new ExtinguishCreeperPacket(creeper.m_20148_()));
        }
    }

    private static void visuals(ServerPlayer player, Level level, Vec3 point, double radius) {
        // On a non-server level no visuals are produced at all.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // 从枪口指向落点的一道烟雾色光束。
        Vec3 muzzle = BeamOrigin.muzzle(player);
        // The beam reuses SEAL_NOTICE_RANGE as its broadcast distance, measured from the muzzle,
        // and runs to the ray point.
        MoonlightNetwork.sendToNearby(serverLevel, muzzle, SEAL_NOTICE_RANGE,
                new BeamPacket(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                        point.f_82479_, point.f_82480_, point.f_82481_, 5,
                        BeamPacket.MIST[0], BeamPacket.MIST[1], BeamPacket.MIST[2]));
        // 落点周围一圈烟，中心再冒一团烟。
        for (int i = 0; i < 36; i++) {
            // 36 angles 10 degrees apart each place one smoke particle on a circle of 0.6 times
            // the radius; e.g. radius 5 puts the ring 3 blocks from the centre.
            double theta = 2.0 * Math.PI * i / 36.0;
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    point.f_82479_ + Math.cos(theta) * radius * 0.6, point.f_82480_ + 0.3,
                    point.f_82481_ + Math.sin(theta) * radius * 0.6,
                    1, 0.05, 0.05, 0.05, 0.01);
        }
        // The central puff spreads by 0.3 times the radius horizontally, so a larger area gets a
        // wider cloud.
        serverLevel.m_8767_(ParticleTypes.f_123755_,
                point.f_82479_, point.f_82480_ + 0.4, point.f_82481_, 10, radius * 0.3, 0.2, radius * 0.3, 0.01);
        // The sound plays at the block that contains the point; a null player means nobody is left
        // out of hearing it.
        level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.2F, 1.0F);
    }
}
