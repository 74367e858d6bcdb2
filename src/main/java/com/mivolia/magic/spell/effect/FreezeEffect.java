/*
 * Casts freeze on the server: the beam and sound always fire, then the first thing the ray hits,
 * fluids included, decides the effect. A living entity costs a fixed amount and gets freeze ticks
 * and heavy slowness sized by the FREEZE rank, and is registered with FrozenEntities. A block is
 * either turned into a solid block or gets snow placed on top of it. For blocks, each branch
 * supplies a cost and a deferred action, the cost is capped per cast, and the action runs only
 * after both the affordability check and the protection check pass. Energy is drained just before
 * the world changes, so any refusal leaves both the pool and the world untouched.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.FreezeCost;
import com.mivolia.magic.common.spell.FreezeRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.UndyingStoneEntity;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * <b>冻结法术：</b>从枪口向视线第一个目标射出寒光，依命中类型分派效果：
 * <ul>
 *   <li><b>生物</b>：按熟练度冻结一段时间并施加缓慢，每次收固定魔力；</li>
 *   <li><b>岩浆</b>、<b>水</b>：转化为固体方块；</li>
 *   <li><b>其它方块</b>：在其上方的空气处铺一层雪。</li>
 * </ul>
 * 方块变换的花费经 {@link FreezeCost#capPerCast} 封顶；先经 {@link BlockEvent.BreakEvent} 询问保护，
 * 被拒绝时<b>不扣魔力、不改变方块</b>。<br>
 * 持续冻结由 {@link FrozenEntities} 跟踪。
 */
public final class FreezeEffect {

    private FreezeEffect() {
        throw new AssertionError("No instances.");
    }

    /** 施法主入口：先判实体，再判方块。 */
    public static boolean castFreeze(ServerPlayer player, MoonlightPlayerData data) {
        Level level = player.m_9236_();
        // 射线也命中液体，以便冻结水和岩浆
        Vec3 muzzle = BeamOrigin.muzzle(player);
        // ClipContext.Fluid.ANY lets the ray stop on a fluid instead of passing through it.
        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.FREEZE_RANGE, ClipContext.Fluid.ANY);
        // The beam and the sound come before any check, so even a failed cast shows them, with the
        // beam ending at the ray's point.
        sendBeam(player, level, muzzle, hit.point());

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11986_, SoundSource.PLAYERS, 0.9F, 1.5F);

        // An entity hit takes priority over a block hit.
        if (hit.hasEntity()) {
            return freezeEntity(player, data, hit.entity());
        }
        if (hit.hasBlock()) {
            return freezeBlock(player, data, level, hit.blockPos());
        }
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.freeze_nothing"), true);
        return false;
    }

    /**
     * 方块冻结：按形态定成本与结果。
     * 先经 {@link BlockEvent.BreakEvent} 拿许可，被拒绝 → <b>不扣魔力返回</b>。
     */
    private static boolean freezeBlock(ServerPlayer player, MoonlightPlayerData data, Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);

        // Each branch assigns all three finals exactly once; the action is a lambda, so nothing
        // changes until the checks below pass.
        final long cost;                 // 封顶前的花费
        final Runnable action;           // 守卫放行后的方块变换
        final String what;               // 视觉分支标识

        if (state.m_60713_(Blocks.f_49991_)) {
            cost = FreezeCost.LAVA_TO_OBSIDIAN;
            action = () -> level.m_46597_(pos, Blocks.f_50080_.m_49966_());
            what = "lava";
        } else if (state.m_60713_(Blocks.f_49990_)) {
            cost = FreezeCost.WATER_TO_ICE;
            action = () -> level.m_46597_(pos, Blocks.f_50126_.m_49966_());
            what = "water";
        } else {
            BlockPos above = pos.m_7494_();
            // Snow is placed only when the block above is air; otherwise the cast fails before any
            // cost is considered.
            if (!level.m_8055_(above).m_60795_()) {
                player.m_5661_(Component.m_237115_("moonlight_magic.spell.freeze_nothing"), true);
                return false;
            }
            cost = FreezeCost.SNOW_COVER;
            action = () -> level.m_46597_(above, Blocks.f_50125_.m_49966_());
            what = "snow";
        }

        // 单次施法的花费有上限。
        long charged = FreezeCost.capPerCast(cost);
        if (!data.pool().canAfford(charged)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // BreakEvent 被取消 = 受保护；不扣魔力、不动方块。
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.protected"), true);
            return false;
        }

        // ── 检查都通过后才扣魔力并改方块。 ──
        data.pool().drain(charged);
        action.run();
        // Particles are centred on top of the targeted block: x + 0.5, y + 1.0, z + 0.5.
        burst(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, what);
        return true;
    }

    /** 实体冻结：每次固定花费，持续时间由熟练度决定。 */
    private static boolean freezeEntity(ServerPlayer player, MoonlightPlayerData data, LivingEntity target) {
        // 带超级护甲的目标不可冻结，给出提示。
        if (com.mivolia.magic.spell.effect.GuardianAura.hasSuperArmor(target)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.guardian_sprite_blocked"), true);
            return false;
        }
        if (!data.pool().canAfford(FreezeCost.FREEZE_ENTITY)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // The drain sits inside this check, so on a non-server level nothing is spent and false is
        // returned.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            data.pool().drain(FreezeCost.FREEZE_ENTITY);
            SpellLevel rank = data.spellLevel(Spells.FREEZE.id());
            int time = FreezeRules.freezeTicksFor(rank);
            // Adds time to the value the target already holds, so repeated casts stack; e.g. 40
            // held plus 100 gives 140.
            target.m_146917_(target.m_146891_() + time);
            // 同时间长度的高等级缓慢。
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, time, 4, false, false));
            // FrozenEntities is given the same duration and rank, so its tracking ends together
            // with the slowness.
            FrozenEntities.add(serverLevel, target, time, rank);
            // 不死石被冻结时熄灭。
            if (target instanceof UndyingStoneEntity stone) {
                stone.extinguish();
            }
            // The burst sits at half the target's height.
            burst(serverLevel, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), "ice");
            return true;
        }
        return false;
    }

    /** 落点粒子；铺雪时额外加雪花。 */
    private static void burst(Level level, double x, double y, double z, String what) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Every burst gets 16 particles; only "snow" adds 8 more, and the other identifiers differ
        // in name only.
        serverLevel.m_8767_(ParticleTypes.f_175821_, x, y, z, 16, 0.3, 0.3, 0.3, 0.02);
        if ("snow".equals(what)) {
            serverLevel.m_8767_(ParticleTypes.f_123754_, x, y, z, 8, 0.2, 0.2, 0.2, 0.0);
        }
    }

    private static void sendBeam(ServerPlayer player, Level level, Vec3 from, Vec3 to) {
        if (level instanceof ServerLevel serverLevel) {
            BeamPacket packet = new BeamPacket(from.f_82479_, from.f_82480_, from.f_82481_,
                    to.f_82479_, to.f_82480_, to.f_82481_, 5,
                    BeamPacket.ICE_BLUE[0], BeamPacket.ICE_BLUE[1], BeamPacket.ICE_BLUE[2]);
            // Sent from the muzzle to players within 64 blocks, the same distance ExtinguishEffect
            // uses for its beam.
            MoonlightNetwork.sendToNearby(serverLevel, from, 64, packet);
        }
    }
}
