/*
 * Runs a boss mob whose damage immunity depends on synced burning and dormant flags. extinguish()
 * clears burning and starts a countdown window, and the per-update logic counts that window down
 * at night and relights the boss when it reaches zero. The same update loop sets the boss bar
 * progress, fixes a home point on its first server run, drops targets outside the ring around that
 * home, and starts ranged attacks in an ember or stone style depending on burning. Ring-marked
 * instances go dormant by day and, once they have been awake, are discarded after enough daylight
 * updates. Players who land allowed hits are credited on death.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.common.boss.RangedBossRules;
import com.mivolia.magic.common.boss.UndyingStoneRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.item.ModItems;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 【不毁之石】Boss，带红色血条。燃烧/熄灭与受伤规则见 {@link UndyingStoneRules}：
 * 被 {@link #extinguish()} 熄灭后经过一段窗口期会重新点燃。
 * 死后掉 {@link ModItems#UNDYING_STONE}，参战玩家记击败标记，首次还会得到陨坑钥匙。
 * <p>通过 {@link #markFromRing()} 标记的实例白天休眠，醒来过的在天亮一段时间后消失；
 * 其他实例白天不休眠。</p>
 */
public class UndyingStoneEntity extends Monster {
    /**
     * Synced flags read through isBurning(), windowTicksLeft() and isDormant(). They start as
     * burning true, window 0 and dormant false, so a new stone is burning, awake and has no
     * countdown.
     */
    private static final EntityDataAccessor<Boolean> DATA_BURNING =
            SynchedEntityData.m_135353_(UndyingStoneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_WINDOW =
            SynchedEntityData.m_135353_(UndyingStoneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_DORMANT =
            SynchedEntityData.m_135353_(UndyingStoneEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Null until the first server-side update, which sets it to the current position. It is saved
     * and restored only when set.
     */
    private Vec3 home;
    /**
     * Number of successful extinguish() calls so far. It is passed to windowTicks before it is
     * incremented, so the first call uses windowTicks(0) and the second uses windowTicks(1).
     */
    private int extinguishedBefore;
    /**
     * Daylight updates counted after a ring instance has been awake. It is reset to 0 on every
     * night update.
     */
    private int dawnTicks;
    /**
     * Set only by markFromRing() or loaded from "FromRing". When false, the stone never goes
     * dormant in daytime.
     */
    private boolean fromRing;
    /**
     * Set on the first night update and never cleared. A ring stone that has only seen daylight
     * stays dormant and is never discarded by the dawn timer.
     */
    private boolean hasBeenAwake;

    /**
     * Insertion-ordered and free of duplicates, so a player who hits many times is credited once.
     * It is filled only by hits that canBeHurt allowed.
     */
    private final Set<UUID> contributors = new java.util.LinkedHashSet<>();
    /**
     * Null until a player lands an allowed hit. It is not written by the save method as its own
     * field.
     */
    private UUID lastHurtPlayer;

    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237115_("moonlight_magic.bossbar.undying_stone"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS);

    private final BossRangedAttack rangedAttack = new BossRangedAttack();

    /**
     * Calls the same method the update loop uses to keep the stone from despawning, so it holds
     * from construction.
     */
    public UndyingStoneEntity(EntityType<? extends UndyingStoneEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
        m_21530_();
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossBar.m_6539_(player);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // 移除时把血条上的玩家全部清掉。
        this.bossBar.m_7706_();
        super.m_142687_(reason);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, UndyingStoneRules.HEALTH)
                .m_22268_(Attributes.f_22284_, UndyingStoneRules.ARMOR)
                .m_22268_(Attributes.f_22281_, UndyingStoneRules.ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22279_, UndyingStoneRules.MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22277_, UndyingStoneRules.FOLLOW_RANGE)
                // 较高的击退抗性
                .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BURNING, true);
        this.f_19804_.m_135372_(DATA_WINDOW, 0);
        this.f_19804_.m_135372_(DATA_DORMANT, false);
    }

    public boolean isBurning() {
        return this.f_19804_.m_135370_(DATA_BURNING);
    }

    public boolean isDormant() {
        return this.f_19804_.m_135370_(DATA_DORMANT);
    }

    public int windowTicksLeft() {
        return this.f_19804_.m_135370_(DATA_WINDOW);
    }

    private void setBurning(boolean burning) {
        this.f_19804_.m_135381_(DATA_BURNING, burning);
    }

    private void setDormant(boolean dormant) {
        this.f_19804_.m_135381_(DATA_DORMANT, dormant);
        // The bar gets the inverse of dormant, so it follows the sleeping state whenever dormancy
        // changes.
        this.bossBar.m_8321_(!dormant);
    }

    private void setWindow(int ticks) {
        this.f_19804_.m_135381_(DATA_WINDOW, ticks);
    }

    /** 仅在燃烧且未休眠时显示火焰效果。 */
    @Override
    public boolean m_6051_() {
        return isBurning() && !isDormant();
    }

    /**
     * Lower numbers take precedence, so retaliating against an attacker (1) wins over picking the
     * nearest player (2).
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below needs the server level; on other sides only the superclass update runs.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Health over max health. For example, 150 of 300 gives a bar at 0.5.
        this.bossBar.m_142711_(this.m_21223_() / this.m_21233_());

        // Runs once: the first position seen becomes home and is passed to the mob with a radius
        // of 12.
        if (this.home == null) {
            this.home = this.m_20182_();
            this.m_21446_(BlockPos.m_274446_(this.home), 12);
        }

        // 保持不会自然消失
        if (!this.m_21532_()) {
            this.m_21530_();
        }

        // The day branch returns early for both kinds of instance, so ranged attacks, the
        // extinguish countdown and embers happen only at night. An extinguished stone stays unlit
        // through the whole day.
        if (this.m_9236_().m_46461_()) {
            if (!this.fromRing) {
                // 非 ring 实例白天不休眠，只跳过夜间逻辑。
                setDormant(false);
                return;
            }
            // ring 实例：白天休眠并放弃目标；
            setDormant(true);
            this.m_6710_(null);
            if (this.hasBeenAwake) {
                // 夜里醒来过才开始天亮计时。
                this.dawnTicks++;
                // The first argument is fixed to false here. For example, if shouldSink first
                // returns true at a count of N, the stone is discarded on the Nth daylight update
                // after its last night.
                if (UndyingStoneRules.shouldSink(false, this.dawnTicks)) {
                    MoonlightMagicMod.LOGGER.info("不毁之石：天亮散回石头（位置 {}）", this.m_20183_());
                    this.m_146870_();
                }
            }
            return;
        }

        // Any night update marks the stone as awake and restarts the dawn count, so a stone woken
        // again on a later night starts its dawn timer over.
        this.hasBeenAwake = true;
        this.dawnTicks = 0;
        if (isDormant()) {
            setDormant(false);
        }

        // 夜晚：继续 ranged attack 计时
        rangedAttack.tick(serverLevel, this);
        Player rangedTarget = serverLevel.m_45930_(this, RangedBossRules.RANGE);
        if (rangedTarget != null) {
            // 燃烧期用 EMBER，熄灭期用 STONE
            rangedAttack.tryStart(serverLevel, this, rangedTarget,
                    this.isBurning() ? BossRangedAttack.Style.EMBER : BossRangedAttack.Style.STONE,
                    RangedBossRules.MELEE_MIN_RANGE);
        }

        // Counts down only while positive. For example, a window of 3 becomes 2, then 1, then 0,
        // and relight() fires on that third night update. A window already at 0 never relights the
        // stone by itself.
        int window = windowTicksLeft();
        if (window > 0) {
            window--;
            setWindow(window);
            if (window == 0) {
                relight();
            }
        }
        // Embers appear when the counter is a multiple of 4, such as 0, 4 or 8, which is one
        // update in four.
        if (this.isBurning() && this.f_19797_ % 4 == 0) {
            spawnEmber();
        }

        // 离开 home 所在范围时放弃目标并停止寻路。
        if (home != null && !UndyingStoneRules.inRing(this.m_20238_(home))) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
    }

    private void spawnEmber() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        serverLevel.m_8767_(ParticleTypes.f_123744_,
                this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6, this.m_20189_(),
                2, 0.35, 0.5, 0.35, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.8, this.m_20189_(),
                1, 0.3, 0.4, 0.3, 0.01);
    }

    /**
     * Called only when the window counts down to zero. It does not touch extinguishedBefore, so
     * later windows keep using the growing count.
     */
    private void relight() {
        setBurning(true);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.8F, 0.6F);
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    24, 0.5, 0.9, 0.5, 0.02);
        }
    }

    /**
     * Returns false and changes nothing when the first level check is true, when the stone is
     * already out or when it is dormant. A sleeping stone cannot be extinguished in daytime.
     */
    public boolean extinguish() {
        if (this.m_9236_().m_5776_() || !isBurning() || isDormant()) return false;
        setBurning(false);
        // The window is computed before the counter is incremented.
        setWindow(UndyingStoneRules.windowTicks(extinguishedBefore));
        extinguishedBefore++;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.HOSTILE, 1.4F, 0.7F);
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                    18, 0.5, 0.7, 0.5, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.4, this.m_20189_(),
                    12, 0.6, 0.6, 0.6, 0.01);
        }
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // 当前状态不可受伤：只播放音效和粒子
        if (!UndyingStoneRules.canBeHurt(isBurning(), isDormant())) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12446_, this.m_5720_(), 1.0F, 0.6F);
            if (this.m_9236_() instanceof ServerLevel serverLevel && amount > 0.0F) {
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(),
                        6, 0.4, 0.5, 0.4, 0.1);
            }
            return false;
        }
        // Only attackers that are ServerPlayer instances are recorded.
        if (source.m_7639_() instanceof ServerPlayer player) {
            lastHurtPlayer = player.m_20148_();
            contributors.add(player.m_20148_());
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // The stone item drops before credit is given, and even when no player qualifies.
        this.m_19983_(new ItemStack(ModItems.UNDYING_STONE.get()));

        // 所有参战者（含最后伤害者）记击败；尚未拿过钥匙的玩家额外获得陨坑钥匙。
        Set<UUID> credited = new java.util.LinkedHashSet<>(contributors);
        if (lastHurtPlayer != null) credited.add(lastHurtPlayer);
        for (UUID id : credited) {
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(id);
            if (player == null) continue;
            MoonlightPlayerData data = player.getCapability(MoonlightCapabilities.playerData()).orElse(null);
            if (data == null) continue;
            // grantsKey decides from whether the key mark exists, so each player receives the key
            // at most under those rules.
            if (UndyingStoneRules.grantsKey(data.hasMark("boss:undying_stone:key"))) {
                data.mark("boss:undying_stone:key");
                player.m_19983_(new ItemStack(ModItems.CRATER_KEY.get()));
                player.m_5661_(Component.m_237115_("moonlight_magic.boss.undying_stone.key"), false);
            }
            // The player is synced only when mark returns true. The advancement is granted on
            // every kill either way.
            if (data.mark("boss:undying_stone:defeated")) {
                PlayerMoonlightHandler.sync(player, data);
            }
            AdvancementService.grant(player, "defeat_undying_stone");
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ExtinguishedBefore", extinguishedBefore);
        tag.m_128379_("FromRing", fromRing);
        if (home != null) {
            tag.m_128347_("HomeX", home.f_82479_);
            tag.m_128347_("HomeY", home.f_82480_);
            tag.m_128347_("HomeZ", home.f_82481_);
        }
        // The count written is contributors.size(). The entries are written from contributors with
        // lastHurtPlayer merged in, numbered Contributor0 upward.
        tag.m_128405_("ContributorCount", contributors.size());
        int i = 0;
        Set<UUID> credited = new java.util.LinkedHashSet<>(contributors);
        if (lastHurtPlayer != null) credited.add(lastHurtPlayer);
        for (UUID id : credited) {
            tag.m_128362_("Contributor" + i, id);
            i++;
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        extinguishedBefore = tag.m_128451_("ExtinguishedBefore");
        fromRing = tag.m_128471_("FromRing");
        if (tag.m_128441_("HomeX")) {
            home = new Vec3(
                    tag.m_128459_("HomeX"),
                    tag.m_128459_("HomeY"),
                    tag.m_128459_("HomeZ"));
        }
        // Reads back Contributor0 to Contributor(count-1), skipping any index whose key is
        // missing. The window, burning and dormant flags, the dawn count and the awake flag are
        // not restored here.
        int count = tag.m_128451_("ContributorCount");
        for (int i = 0; i < count; i++) {
            if (tag.m_128403_("Contributor" + i)) {
                contributors.add(tag.m_128342_("Contributor" + i));
            }
        }
    }

    @Override protected SoundEvent m_7515_()         { return SoundEvents.f_12450_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12442_; }
    @Override protected SoundEvent m_5592_()         { return SoundEvents.f_12442_; }
    @Override protected float m_6121_()              { return 1.2F; }

    /**
     * Plays the sound and shows particles at the stone's feet on the server only.
     */
    public void playWakeSound() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12447_, SoundSource.HOSTILE, 1.6F, 0.5F);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(),
                16, 0.5, 0.5, 0.5, 0.0);
    }

    /**
     * Enables daytime dormancy and the dawn timer. It persists through the "FromRing" tag.
     */
    public void markFromRing() { this.fromRing = true; }

    public boolean isFromRing() { return fromRing; }

    public Vec3 home() { return home; }

    /**
     * Checks only contributors, not lastHurtPlayer, so a player counts once an allowed hit has
     * been recorded.
     */
    public boolean hasContributor(Player player) {
        return contributors.contains(player.m_20148_());
    }

    public UUID lastHurtPlayer() {
        return lastHurtPlayer;
    }

}
