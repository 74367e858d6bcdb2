/*
 * A summoned follower that keeps its owner's health topped up from its own healing pool. Each
 * server tick it drops itself if the service no longer lists it, refreshes its tier, follows or
 * transfers to the owner's dimension, and on a fixed interval settles the pool. Settling heals
 * first, then charges upkeep and heal cost, dissolves the sprite at zero, and only then refills
 * from moonlight and PhantomDraw. Registration with HealingSpriteService happens on world entry
 * and on load, and is dropped on dismissal or removal unless the removal is a dimension change.
 * Battery, capacity, tier, owner and summon time are saved; the clocks and the moonlight fraction
 * are not.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.HealingSpriteRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.SpriteFormation;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.spell.effect.CollectEffect;
import com.mivolia.magic.spell.effect.HealingSpriteService;
import com.mivolia.magic.spell.effect.PhantomDraw;
import com.mivolia.magic.spell.effect.SpriteLevelSync;
import com.mivolia.magic.wand.WandService;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.phys.Vec3;

/**
 * 治愈光灵：跟随所有者的常驻精灵，用自身的治愈池为所有者回血。
 * 治愈池每秒扣维持消耗，并由月光与 PhantomDraw 补充；耗尽即消散。无 AI、免疫伤害。
 */
public class HealingSpriteEntity extends Mob implements SpriteTierAware {

    /**
     * Null means unowned. ownerPlayer then returns null, so tick skips tier sync, following and
     * settling, and only ambient particles run.
     */
    @Nullable private UUID owner;
    /**
     * Default tier until applyLevel or load sets another.
     */
    private SpellLevel spellLevel = SpellLevel.CRESCENT;
    /** 召唤时的游戏刻; -1 表示未记录。 */
    private long summonedAt = -1L;

    /** 治愈池余额。 */
    private double battery;
    /** 治愈池容量。 */
    private double maxBattery;
    /** 月光入账的小数累加。不持久化。 */
    private double moonRemainder;
    /** 结算节流: 20tick/次 = 每秒一次扣耗。 */
    private int settleClock;
    /** 阶位刷新节流: 10tick/次 读 current 同步 applyLevel。 */
    private int tierClock;
    /** 装饰粒子节流: 40tick/次。 */
    private int ambientClock;

    /**
     * Flags are set once here, not per tick; the class overrides, not AI goals, keep the sprite
     * idle.
     */
    public HealingSpriteEntity(EntityType<? extends HealingSpriteEntity> type, Level level) {
        super(type, level);
        // 无重力、无碰撞、不给经验、无敌、常驻不消失、不拾取物品。
        this.m_20242_(true);
        this.f_19794_ = true;
        this.f_21364_ = 0;
        this.m_20331_(true);
        this.m_21530_();
        this.m_21553_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // 故意不注册任何 goal：光灵不主动行动。
    }

    @Override
    public void m_7023_(Vec3 movement) {
        // 跟随由 tick 显式驱动，屏蔽原版移动。
    }

    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    /** 对一切伤害免疫。 */
    @Override public boolean m_6673_(DamageSource source) { return true; }
    /** 和平模式与远离玩家时都不消失。 */
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }

    // ---- owner ----

    public void setOwner(UUID owner) { this.owner = owner; }
    @Nullable public UUID ownerId() { return owner; }
    /**
     * False for a null player or an unowned sprite, so unowned sprites reject every interaction.
     */
    public boolean isOwnedBy(Player player) { return player != null && owner != null && owner.equals(player.m_20148_()); }

    public SpellLevel spellLevel() { return spellLevel; }

    /** 召唤时的游戏刻 (summonedAt == -1 表示未记录)。 */
    public long summonedAt() { return summonedAt; }
    public void setSummonedAt(long gameTime) { this.summonedAt = gameTime; }

    /** 当前池余额 / 容量。 */
    public double battery() { return battery; }
    public double maxBattery() { return maxBattery; }

    /** 设定容量并充满，清零月光尾数。 */
    public void initBattery(long max) {
        // A negative max clamps to 0. A zero-capacity sprite leaves the battery at 0, and the
        // first settlement dissolves it because the check is <= 0.
        this.maxBattery = Math.max(0L, max);
        this.battery = maxBattery;
        this.moonRemainder = 0;
    }

    /** 切换阶位；null 时回落到 CRESCENT。 */
    @Override
    public void applyLevel(SpellLevel level) {
        SpellLevel next = level == null ? SpellLevel.CRESCENT : level;
        // Same tier is a no-op; a tier change has no other side effect here.
        if (next == this.spellLevel) return;
        this.spellLevel = next;
    }

    /** 进入服务端世界时补记召唤刻并注册。 */
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Only a missing time (-1) is filled, so a recorded summon time survives re-entry.
        if (m_9236_() instanceof ServerLevel server) {
            if (this.summonedAt < 0) {
                this.summonedAt = server.m_46467_();
            }
            HealingSpriteService.register(this);
        }
    }

    /** 移除时反注册（跨维度转移除外）。 */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // A dimension change skips unregistering, so the sprite stays registered while it is
        // carried to the owner's dimension.
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel
                && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            HealingSpriteService.unregister(this);
        }
        super.m_142687_(reason);
    }

    // ---- tick ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_() || !(this.m_9236_() instanceof ServerLevel server)) return;

        // 有主但已被服务注销的精灵自行消散。
        if (this.owner != null && !HealingSpriteService.isActive(this)) {
            this.dismiss(server, false);
            return;
        }

        ServerPlayer ownerPlayer = this.ownerPlayer(server);
        if (ownerPlayer != null) {
            // 阶位刷新(10tick)。
            if (this.tierClock-- <= 0) {
                SpellLevel cur = SpriteLevelSync.current(server, this.owner, Spells.HEALING_SPRITE);
                if (cur != null) this.applyLevel(cur);
                this.tierClock = HealingSpriteRules.TIER_SYNC_INTERVAL_TICKS;
            }
            // 所有者在其他维度时转移过去。
            if (ownerPlayer.m_9236_() != server) {
                // The transfer may remove this entity, so tick stops instead of settling on a
                // removed sprite.
                HealingSpriteService.transferToOwner(this, ownerPlayer);
                if (this.m_213877_()) return;
            } else {
                // 同维度才跟随。
                this.followOwner(server, ownerPlayer);
            }
            // 每秒结算一次。
            if (this.settleClock-- <= 0) {
                this.settleClock = HealingSpriteRules.SETTLE_INTERVAL_TICKS;
                this.settle(server, ownerPlayer);
                if (this.m_213877_()) return;
            }
        }
        // 装饰粒子。
        this.tickAmbient(server);
    }

    /** 结算: 治疗所有者→扣维持与治疗消耗→耗尽则消散→吸收补充。 */
    private void settle(ServerLevel server, ServerPlayer ownerPlayer) {
        // Upkeep is charged every settlement, whether or not any healing happens.
        double idle = HealingSpriteRules.idleDrainPerSecond(spellLevel);
        // 所有者同维度、活着、非旁观且在 16 格内才治疗。
        boolean canHeal = ownerPlayer.m_9236_() == server && ownerPlayer.m_6084_()
                && !ownerPlayer.m_5833_() && this.m_20270_(ownerPlayer) <= HealingSpriteRules.HEAL_RANGE;
        float healed = 0;
        double healCost = 0;
        if (canHeal) {
            float missingHp = HealingSpriteRules.healableHp(ownerPlayer.m_21223_(), ownerPlayer.m_21233_());
            if (missingHp > 0) {
                // 扣除维持消耗后池里还付得起的 HP。
                double affordHp = Math.max(0.0, (battery - idle) / HealingSpriteRules.costPerHp(spellLevel));
                // The heal is the smallest of the per-second rate, the missing HP and the
                // affordable HP.
                float want = (float) Math.min(Math.min(HealingSpriteRules.healPerSecond(spellLevel), missingHp),
                        affordHp);
                if (want > 0) {
                    ownerPlayer.m_5634_(want);
                    healed = want;
                    healCost = HealingSpriteRules.healCost(want, spellLevel);
                }
            }
        }
        // Cost comes from healCost, which is separate from the costPerHp used for the
        // affordability cap.
        this.battery -= idle + healCost;
        if (this.battery <= 0) {
            this.battery = 0;
            this.dismiss(server, true);
            return;
        }
        // Refill only runs if the sprite survived this settlement, so income cannot rescue a pool
        // that hit zero.
        this.absorb(server);
        if (healed > 0) {
            server.m_8767_(ParticleTypes.f_123750_, ownerPlayer.m_20185_(), ownerPlayer.m_20186_() + 1.1,
                    ownerPlayer.m_20189_(), 2, 0.25, 0.3, 0.25, 0.0);
        }
    }

    /** 补充治愈池: 先按眼睛高度的月光亮度入账，再从 PhantomDraw 抽取补到上限。 */
    private void absorb(ServerLevel server) {
        // A full pool also discards any pending moonlight fraction.
        if (this.battery >= this.maxBattery) {
            this.moonRemainder = 0;
            return;
        }
        float light = CollectEffect.moonlightAt(server, this.m_20185_(), this.m_20188_(), this.m_20189_());
        // 只把整数部分入池，小数尾数累加到下次。
        this.moonRemainder += HealingSpriteRules.moonIncomePerSecond(light);
        // Fractions carry over. E.g. 0.4 per second gives 0.4, 0.8, then 1.2, so 1 is added and
        // 0.2 is kept.
        int taken = (int) this.moonRemainder;
        if (taken > 0) {
            this.moonRemainder -= taken;
            this.battery = Math.min(this.maxBattery, this.battery + taken);
        }
        // 每秒补充额度按容量计算，且不超过剩余空间。
        double room = this.maxBattery - this.battery;
        if (room <= 0) return;
        // The refill budget scales with capacity and is rounded up.
        long refillBudget = (long) java.lang.Math.ceil(
                HealingSpriteRules.phantomRefillPerSecond((long) this.maxBattery));
        // Room is rounded up too, e.g. 3.5 asks for 4. The min on the next line still caps the
        // battery at capacity.
        long want = Math.min((long) Math.ceil(room), refillBudget);
        // absorb is only reached through settle with an online owner, so owner is non-null here.
        long drained = PhantomDraw.drainNearest(server, this.owner, this, want);
        if (drained > 0) this.battery = Math.min(this.maxBattery, this.battery + drained);
    }

    /** 消散: 粒子 + 可选通知所有者，反注册后移除；已移除则不重复执行。 */
    private void dismiss(ServerLevel server, boolean announce) {
        // Guards against a second dismissal, for example from a cap eviction and a drained pool in
        // the same tick.
        if (this.m_213877_()) return;
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.5,
                this.m_20189_(), 24, 0.3, 0.3, 0.3, 0.05);
        if (announce) this.messageOwner(server, "moonlight_magic.spell.healing_sprite_dissolved");
        // Unregisters before removal, since the removal override skips this for dimension changes.
        HealingSpriteService.unregister(this);
        this.m_146870_();
    }

    /** 因数量上限被挤出时静默消散。 */
    public void dismissForCap(ServerLevel server) { this.dismiss(server, false); }

    /** 装饰粒子: 40tick 一次；池量低时粒子加倍。 */
    private void tickAmbient(ServerLevel server) {
        // Counts down like the other clocks. With AMBIENT_INTERVAL_TICKS N, particles appear every
        // N+1 ticks, and twice as many when the pool is low.
        if (this.ambientClock-- > 0) return;
        this.ambientClock = HealingSpriteRules.AMBIENT_INTERVAL_TICKS;
        int count = HealingSpriteRules.isLowBattery(this.battery, this.maxBattery) ? 2 : 1;
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.9,
                this.m_20189_(), count, 0.08, 0.08, 0.08, 0.0);
    }

    // ---- follow ----

    /** 跟随: 每刻朝编组目标位移一步并转向; 距所有者过远则瞬移到位。 */
    private void followOwner(ServerLevel server, ServerPlayer ownerPlayer) {
        Vec3 target = this.followTarget(ownerPlayer);
        // Past the teleport distance the sprite jumps straight to its formation spot and its
        // velocity is zeroed, instead of stepping.
        if (this.m_20270_(ownerPlayer) > HealingSpriteRules.TELEPORT_DISTANCE) {
            this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            // 瞬移落点闪光。
            server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.6,
                    this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
            return;
        }
        Vec3 to = target.m_82546_(this.m_20182_());
        double len = to.m_82553_();
        // Already at the target; this also avoids dividing by a near-zero length.
        if (len < 1.0E-4) return;
        // The step is capped at the remaining distance, so it never overshoots. E.g. 0.3 left with
        // a speed of 0.5 lands exactly on target.
        double step = Math.min(HealingSpriteRules.FOLLOW_SPEED, len);
        this.m_6034_(this.m_20185_() + to.f_82479_ / len * step, this.m_20186_() + to.f_82480_ / len * step,
                this.m_20189_() + to.f_82481_ / len * step);
        // 水平面朝移动方向; 纯竖直移动时保持原朝向。
        double h = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        if (h > 1.0E-4) {
            // Horizontal direction angle, in degrees, offset by 90 and applied to body, head and
            // yaw together.
            float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180.0 / Math.PI)) - 90.0F;
            this.m_146922_(yaw);
            this.m_5618_(yaw);
            this.m_5616_(yaw);
        }
    }

    private Vec3 followTarget(ServerPlayer ownerPlayer) {
        // The slot from the service decides where this sprite sits among the owner's others.
        int slot = HealingSpriteService.slotOf(this); // 本精灵在所有者编组内的槽位
        // The owner's yaw is passed in radians, so the formation turns with the owner.
        double[] t = SpriteFormation.target(ownerPlayer.m_20185_(), ownerPlayer.m_20186_(), ownerPlayer.m_20189_(),
                ownerPlayer.m_146908_() * ((float) Math.PI / 180F), SpriteFormation.Kind.HEALING, slot);
        return new Vec3(t[0], t[1], t[2]);
    }

    /** 右键: 非所有者被拒绝; 所有者主手持月光魔杖且选中并激活 Move 时施法; 否则显示状态。 */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // All interaction logic runs only on the server side.
        if (this.m_9236_().f_46443_) return InteractionResult.m_19078_(true);
        if (!this.isOwnedBy(player)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.healing_sprite_not_yours"), true);
            return InteractionResult.CONSUME;
        }
        // Only the main hand counts. If the wand or Move conditions fail, this falls through to
        // the status message instead of casting.
        if (hand == InteractionHand.MAIN_HAND && player.m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get())
                && player instanceof ServerPlayer sp) {
            MoonlightPlayerData data = WandService.getData(sp);
            if (data != null && Spells.MOVE.id().equals(data.selectedSpell())
                    && data.isSpellActive(Spells.MOVE.id())) {
                SpellService.castSelected(sp, data);
                return InteractionResult.CONSUME;
            }
        }
        // Status shows battery and capacity rounded, and healable HP floored.
        float remainingHealHp = HealingSpriteRules.remainingHealHp(this.battery, this.spellLevel);
        player.m_5661_(Component.m_237110_("moonlight_magic.spell.healing_sprite_status",
                new Object[]{(int) Math.round(this.battery), (int) Math.round(this.maxBattery),
                (int) Math.floor(remainingHealHp), Component.m_237115_(this.spellLevel.translationKey())}), true);
        return InteractionResult.CONSUME;
    }

    // ---- owner msgs ----

    @Nullable
    private ServerPlayer ownerPlayer(ServerLevel server) {
        if (this.owner == null) return null;
        // Looks the owner up among the server's online players by UUID; null when none matches.
        return server.m_7654_().m_6846_().m_11259_(this.owner);
    }

    /**
     * Returns whether the owner was reached. dismiss ignores the result, so a dissolve notice to
     * an offline owner is simply dropped.
     */
    private boolean messageOwner(ServerLevel server, String key, Object... args) {
        ServerPlayer player = this.ownerPlayer(server);
        if (player == null) return false;
        player.m_5661_(Component.m_237110_(key, args), true);
        return true;
    }

    // ---- persist ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Owner is only written when set; load leaves owner null when the key is absent.
        if (this.owner != null) tag.m_128362_("Owner", this.owner);
        // Tier is stored as its rank and rebuilt through SpellLevel.of on load.
        tag.m_128405_("Level", this.spellLevel.rank());
        tag.m_128356_("SummonedAt", this.summonedAt);
        tag.m_128347_("Battery", this.battery);
        tag.m_128347_("MaxBattery", this.maxBattery);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Capacity is clamped before battery, so the battery is bounded into [0, capacity] using
        // the loaded capacity.
        if (tag.m_128403_("Owner")) this.owner = tag.m_128342_("Owner");
        this.spellLevel = SpellLevel.of(tag.m_128451_("Level"));
        // A missing summon time becomes -1, which onAddedToWorld then fills in.
        this.summonedAt = tag.m_128441_("SummonedAt") ? tag.m_128454_("SummonedAt") : -1L;
        this.maxBattery = Math.max(0, tag.m_128459_("MaxBattery"));
        this.battery = Math.max(0, Math.min(this.maxBattery, tag.m_128459_("Battery")));
        // 服务端读档后重新注册。
        if (!this.m_9236_().m_5776_()) {
            HealingSpriteService.register(this);
        }
    }
}
