/*
 * Per-boss state for a telegraphed area attack. tryStart checks the target, cooldown, distance
 * band, line of sight and RangedBossRules.canCast. It then stores the mark at the target's
 * position, a strike tick WARNING_TICKS later and the next allowed tick COOLDOWN_TICKS later. The
 * owner calls tick each update: it repeats the warning on alternate ticks and, once strikeAt is
 * reached, runs strike and clears the mark. A successful tryStart replaces mark, strikeAt and
 * style, so one instance holds a single pending attack.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.boss.RangedBossRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Boss 共用的远程招式：在目标脚下标记 → 警告音与粒子 → 20 tick 后在标记处落下范围伤害。
 * 同一时间只有一招在途。
 */
public final class BossRangedAttack {

    /**
     * A null mark, or a strikeAt of 0, tells tick that nothing is pending.
     */
    private Vec3 mark;
    private long strikeAt;
    /**
     * tryStart refuses before this game tick. It starts at 0, so the first attempt is never
     * blocked by cooldown.
     */
    private long nextAllowedAt;
    /**
     * Style of the pending or most recent attack, read by warn and strike.
     */
    private Style style = Style.EMBER;

    public enum Style { EMBER, STONE, MOON }

    /** 试着起一招；冷却期 / 近身期 / 过远或看不见目标时不起。 */
    public boolean tryStart(final ServerLevel level, final LivingEntity self, final Player target,
            final Style style, final double minDistance) {
        // Dead targets, and targets failing m_5833_ or m_7500_, are rejected before any state
        // changes.
        if (target == null || !target.m_6084_() || target.m_5833_() || target.m_7500_()) {
            return false;
        }
        final long now = level.m_46467_();
        if (now < nextAllowedAt) {
            return false;
        }
        final double distSq = self.m_20280_(target);
        // Distances are compared squared. For example, minDistance 4 rejects a squared distance
        // under 16, and anything beyond RANGE squared is rejected as well.
        if (distSq < minDistance * minDistance || distSq > RangedBossRules.RANGE * RangedBossRules.RANGE) {
            return false;
        }
        if (!self.m_142582_(target)) {
            return false;
        }
        // 再交给规则做一次起手判定。
        if (!RangedBossRules.canCast(distSq, minDistance, true, now, nextAllowedAt)) {
            return false;
        }
        // The mark is the target's position at cast time, so a target that moves off it during the
        // warning avoids the hit.
        this.mark = target.m_20182_();
        this.strikeAt = now + RangedBossRules.WARNING_TICKS;
        this.nextAllowedAt = now + RangedBossRules.COOLDOWN_TICKS;
        this.style = style;
        level.m_5594_(null, target.m_20183_(), warnSound(style),
                SoundSource.HOSTILE, 0.9F, 0.7F);
        warn(level, self);
        return true;
    }

    public void tick(final ServerLevel level, final LivingEntity self) {
        if (this.strikeAt <= 0L || this.mark == null) {
            return;
        }
        final long now = level.m_46467_();
        if (now < this.strikeAt) {
            // 警告期闪一下地标
            if ((this.strikeAt - now) % 2L == 0L) {
                warn(level, self);
            }
            return;
        }
        // The strike fires on the first tick call at or after strikeAt, so a late call still
        // strikes. Clearing both fields afterwards keeps it from repeating.
        strike(level, self);
        this.strikeAt = 0L;
        this.mark = null;
    }

    private void warn(final ServerLevel level, final LivingEntity self) {
        if (this.mark == null) {
            return;
        }
        final double x = this.mark.f_82479_;
        final double y = this.mark.f_82480_;
        final double z = this.mark.f_82481_;
        switch (this.style) {
            case EMBER -> {
                level.m_8767_(ParticleTypes.f_123744_, x, y + 0.2, z, 6, 1.0, 0.15, 1.0, 0.01);
                level.m_8767_(ParticleTypes.f_123762_, x, y + 0.1, z, 4, 0.9, 0.1, 0.9, 0.01);
            }
            case STONE -> {
                level.m_8767_(ParticleTypes.f_123797_, x, y + 0.3, z, 8, 1.0, 0.3, 1.0, 0.05);
                level.m_8767_(ParticleTypes.f_123762_, x, y + 0.1, z, 3, 0.9, 0.1, 0.9, 0.01);
            }
            case MOON -> {
                level.m_8767_(ParticleTypes.f_123810_, x, y + 0.2, z, 6, 1.1, 0.2, 1.1, 0.02);
                level.m_8767_(ParticleTypes.f_123799_, x, y + 0.3, z, 4, 0.9, 0.2, 0.9, 0.01);
            }
            default -> { }
        }
        // 从 Boss 眼睛到标记点撒一条提示粒子线。
        final Vec3 start = self.m_146892_();
        // Six particles go at 1/7 through 6/7 of the way from the boss's eye point to 0.4 above
        // the mark, and the endpoints themselves get none.
        final Vec3 end = this.mark.m_82520_(0, 0.4, 0);
        final ParticleOptions line = switch (this.style) {
            case EMBER -> ParticleTypes.f_123744_;
            case STONE -> ParticleTypes.f_123797_;
            case MOON -> ParticleTypes.f_123810_;
        };
        for (int i = 1; i < 7; i++) {
            final Vec3 step = start.m_82549_(end.m_82546_(start).m_82490_(i / 7.0));
            level.m_8767_(line, step.f_82479_, step.f_82480_, step.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void strike(final ServerLevel level, final LivingEntity self) {
        if (this.mark == null) {
            return;
        }
        final double x = this.mark.f_82479_;
        final double y = this.mark.f_82480_;
        final double z = this.mark.f_82481_;
        // The box reaches RADIUS each way horizontally, and from 1 below to 2.5 above the mark.
        // Players inside it must also be visible to the boss to take damage.
        final AABB hitBox = new AABB(x - RangedBossRules.RADIUS, y - 1, z - RangedBossRules.RADIUS, x + RangedBossRules.RADIUS, y + 2.5, z + RangedBossRules.RADIUS);
        // 月 → 间接魔法伤害；其余 → 怪物攻击伤害。
        final DamageSource source = this.style == Style.MOON
                ? level.m_269111_().m_269104_(self, self)
                : level.m_269111_().m_269333_(self);
        for (final Player player : level.m_45976_(Player.class, hitBox)) {
            if (player.m_7500_() || player.m_5833_() || !self.m_142582_(player)) {
                continue;
            }
            // For EMBER, fire is set only when the damage call returns true.
            if (player.m_6469_(source, RangedBossRules.DAMAGE)) {
                if (this.style == Style.EMBER) {
                    player.m_20254_(RangedBossRules.FIRE_SECONDS);
                }
            }
        }
        switch (this.style) {
            case EMBER -> {
                level.m_8767_(ParticleTypes.f_123744_, x, y + 0.5, z, 40, 1.2, 0.6, 1.2, 0.12);
                level.m_8767_(ParticleTypes.f_123762_, x, y + 0.5, z, 20, 1.0, 0.5, 1.0, 0.05);
            }
            case STONE -> {
                level.m_8767_(ParticleTypes.f_123797_, x, y + 0.5, z, 40, 1.2, 0.6, 1.2, 0.2);
                level.m_8767_(ParticleTypes.f_123762_, x, y + 0.3, z, 16, 1.0, 0.4, 1.0, 0.03);
            }
            case MOON -> {
                level.m_8767_(ParticleTypes.f_123810_, x, y + 0.5, z, 40, 1.2, 0.7, 1.2, 0.15);
                level.m_8767_(ParticleTypes.f_123799_, x, y + 0.4, z, 20, 1.0, 0.5, 1.0, 0.05);
            }
        }
        // BlockPos.m_274446_ turns the mark into a block position for the strike sound.
        level.m_5594_(null, BlockPos.m_274446_(this.mark), strikeSound(this.style),
                SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    private static SoundEvent warnSound(final Style style) {
        return switch (style) {
            case EMBER -> SoundEvents.f_11705_;
            case STONE -> SoundEvents.f_12446_;
            case MOON -> SoundEvents.f_11862_;
        };
    }

    /**
     * MOON uses the same sound for both its warning and its strike.
     */
    private static SoundEvent strikeSound(final Style style) {
        return switch (style) {
            case EMBER -> SoundEvents.f_11913_;
            case STONE -> SoundEvents.f_12442_;
            case MOON -> SoundEvents.f_11862_;
        };
    }
}
