/*
 * Ranged monster that, while its target is alive, within bolt range and in sight, adds one step
 * per update to a charge counter. The counter lives in synched entity data, so clients can read
 * progress through charge() and chargeProgress(). When BlackBoltRules reports the charge complete,
 * the counter resets, nextBoltAt is set and fireBolt damages and slows the target, then sends a
 * beam packet, particles and a sound. Losing the target, range or sight clears the charge, and no
 * new charge starts until BlackBoltRules.ready passes nextBoltAt. On death it drops an orb and can
 * grant an advancement to the killing player.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.BlackBoltRules;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 小黑魔仙：远程施法的怪物，蓄力后向目标放出一道光束闪电。
 *
 * <p>蓄力 tick 通过 {@link #DATA_CHARGE} 同步到客户端；施法节奏见 {@link BlackBoltRules}：
 * 蓄力 → 一道光束击中目标（伤害 + 缓慢 3s）→ 冷却结束后才蓄下一道。
 */
public class BlackFairyEntity extends Monster {

    /** 当前已蓄力 tick（0 = 未蓄力）。 */
    private static final EntityDataAccessor<Integer> DATA_CHARGE =
            SynchedEntityData.m_135353_(BlackFairyEntity.class, EntityDataSerializers.f_135028_);

    /** 下一道闪电允许发射的游戏 tick。 */
    private long nextBoltAt;

    public BlackFairyEntity(final EntityType<? extends BlackFairyEntity> type, final Level level) {
        super(type, level);
        this.f_21364_ = 20;
        this.m_21530_();
    }

    /**
     * Starts from the base set returned by Mob.m_21552_() and adds five attribute values on top of
     * it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * Registers DATA_CHARGE next to super's entries with a starting value of 0, meaning not
     * charging, so later reads and writes find a defined entry.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CHARGE, 0);
    }

    /**
     * Lower numbers take priority. The first selector holds movement and looking goals, and the
     * second picks targets: first whoever hurt this mob, then the nearest player. The bolt itself
     * is not a goal and is driven from m_8107_.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Charging and firing run only past this check. The other side sees progress only through
        // the synced DATA_CHARGE.
        if (this.m_9236_().m_5776_()) {
            return;
        }
        final LivingEntity target = this.m_5448_();
        final boolean hasTarget = target != null && target.m_6084_() && !target.m_5833_();
        if (!hasTarget || !BlackBoltRules.inRange(this.m_20280_(target)) || !this.m_142582_(target)) {
            // 没目标、超出攻击距离或看不见目标：中断蓄力。
            this.clearCharge();
            return;
        }
        // During cooldown the counter is left as it is, which is 0, because it was reset when the
        // last bolt fired.
        if (!BlackBoltRules.ready(this.m_9236_().m_46467_(), this.nextBoltAt)) {
            // 还在冷却里：不蓄新的。
            return;
        }
        int charge = this.f_19804_.m_135370_(DATA_CHARGE);
        // The charge-up sound plays only on the first step, while the stored value is still 0.
        if (charge <= 0) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11867_, this.m_5720_(), 0.7F, 1.4F);
        }
        // The counter is written back each step so clients see the progress. On completion it is
        // reset to 0 and the cooldown end is taken from the current game tick before fireBolt
        // runs.
        charge++;
        this.f_19804_.m_135381_(DATA_CHARGE, charge);
        this.spawnChargeParticles(charge);
        if (BlackBoltRules.chargeComplete(charge)) {
            this.f_19804_.m_135381_(DATA_CHARGE, 0);
            this.nextBoltAt = BlackBoltRules.nextReadyAt(this.m_9236_().m_46467_());
            this.fireBolt(target);
        }
    }

    /** 蓄力途中：蓄力越满粒子越多、越收拢。 */
    private void spawnChargeParticles(final int charge) {
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // count rises from 1 to 4 over the charge while spread shrinks from 0.6 toward 0.2.
        // Example with CHARGE_TICKS = 20 and charge 10: count = 1 + 30/20 = 2 by integer division,
        // and spread = 0.6 - 4.0/20 = 0.4. Math.max(1, …) guards against a zero CHARGE_TICKS.
        final int count = 1 + charge * 3 / Math.max(1, BlackBoltRules.CHARGE_TICKS);
        final double spread = 0.6 - 0.4 * charge / Math.max(1, BlackBoltRules.CHARGE_TICKS);
        server.m_8767_(ParticleTypes.f_175830_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), count, spread, 0.4, spread, 0.0);
        server.m_8767_(ParticleTypes.f_123745_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), count, spread, 0.4, spread, 0.01);
    }

    /** 放出闪电：直接伤害目标 + 缓慢 3s + 光束/粒子/音效。 */
    private void fireBolt(final LivingEntity target) {
        // The beam starts 1.1 above this mob's position and ends half of the target's m_20206_
        // value above the target's position.
        final Vec3 origin = new Vec3(this.m_20185_(), this.m_20186_() + 1.1, this.m_20189_());
        final Vec3 impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        // Damage comes from BlackBoltRules.damageAtRange using the current distance, so it can
        // vary with range. Slowness is applied whether or not the damage call succeeds.
        final float damage = BlackBoltRules.damageAtRange(this.m_20270_(target));
        target.m_6469_(this.m_269291_().m_269333_(this), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BlackBoltRules.SHOCK_SLOWNESS_TICKS, BlackBoltRules.SHOCK_SLOWNESS_AMPLIFIER));
        if (this.m_9236_() instanceof ServerLevel server) {
            // The packet goes to clients within 48 of the origin and carries both endpoints, the
            // value 4 and the three BLACK_BOLT entries.
            MoonlightNetwork.sendToNearby(server, origin, 48.0,
                    new BeamPacket(origin.f_82479_, origin.f_82480_, origin.f_82481_,
                            impact.f_82479_, impact.f_82480_, impact.f_82481_,
                            4, BeamPacket.BLACK_BOLT[0], BeamPacket.BLACK_BOLT[1], BeamPacket.BLACK_BOLT[2]));
            server.m_8767_(ParticleTypes.f_123747_,
                    impact.f_82479_, impact.f_82480_, impact.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            server.m_8767_(ParticleTypes.f_175830_,
                    impact.f_82479_, impact.f_82480_, impact.f_82481_, 12, 0.3, 0.3, 0.3, 0.15);
            server.m_8767_(ParticleTypes.f_123745_,
                    impact.f_82479_, impact.f_82480_, impact.f_82481_, 8, 0.25, 0.25, 0.25, 0.02);
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12521_, this.m_5720_(), 0.8F, 0.6F);
        }
    }

    private void clearCharge() {
        // The write is skipped when the counter is already 0, so the idle path performs no set
        // each update.
        if (this.f_19804_.m_135370_(DATA_CHARGE) != 0) {
            this.f_19804_.m_135381_(DATA_CHARGE, 0);
        }
    }

    /** 当前蓄力 tick。 */
    public int charge() {
        return this.f_19804_.m_135370_(DATA_CHARGE);
    }

    /** 蓄力进度 0~1。 */
    public float chargeProgress(final float partialTick) {
        // partialTick adds the fraction between ticks. Example: charge 10, partialTick 0.5 and
        // CHARGE_TICKS 20 give 10.5 / 20 = 0.525, and the result is capped at 1.
        return Math.min(1.0F, (this.f_19804_.m_135370_(DATA_CHARGE) + partialTick)
                / Math.max(1, BlackBoltRules.CHARGE_TICKS));
    }

    /**
     * On a server level it spawns an orb worth ELITE_POWER_ORB_VALUE half a block above the body.
     * It grants defeat_black_fairy only when source.m_7639_() is a ServerPlayer.
     */
    @Override
    public void m_6667_(final DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_7967_(new MoonlightOrbEntity(
                    server, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    BlackBoltRules.ELITE_POWER_ORB_VALUE));
            if (source.m_7639_() instanceof ServerPlayer player) {
                AdvancementService.grant(
                        player, "defeat_black_fairy");
            }
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12499_;
    }

    @Override
    protected SoundEvent m_7975_(final DamageSource source) {
        return SoundEvents.f_12502_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12501_;
    }
}
