/*
 * Moves a straight spell blade forward each tick from a caster's eye line and damages every living
 * entity its path sweeps through, once per cast. The server does the work: each tick it clips the
 * step against blocks, runs strike over the step (cut short at any block), then moves the entity
 * and adds the step to traveled until the level's range is reached. Level and direction live in
 * synched data, so clients move the blade the same way without doing block or hit checks.
 * alreadyHit and ownerId are shared by canHit, hit and damageSource, and the save and load methods
 * write and read level, distance, direction and owner.
 */
package com.mivolia.magic.entity;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.common.spell.LightKineticRules;
import com.mivolia.magic.common.spell.SpellLevel;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 光动能锋刃 — 沿着释放方向穿过战场、命中连成一线实体的直线气劲。
 *
 * <p>实体从释放者身前出发，每 tick 沿方向前进一格，到达
 * {@link LightKineticRules#range 射程}后消散。实体本身没有物理碰撞，但会以
 * 数学判定沿当前位移穿过的实体：与中心线的水平距离 ≤ 0.5 + 目标半宽、且目标
 * 竖直范围与锋刃上下 1.5 格的高度带重叠，就算命中。每个实体在一次施法中只被
 * 命中一次。</p>
 *
 * <p>撞到方块时，锋刃在撞点结算命中、放出消散粒子并消失。</p>
 */
public class LightKineticBladeEntity extends Entity {
    /** 光动能等级。 */
    private static final EntityDataAccessor<Integer> DATA_LEVEL = SynchedEntityData.m_135353_(LightKineticBladeEntity.class, EntityDataSerializers.f_135028_);
    /** 锋刃飞行方向（单位向量）的三个分量。 */
    private static final EntityDataAccessor<Float> DATA_DIR_X = SynchedEntityData.m_135353_(LightKineticBladeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Y = SynchedEntityData.m_135353_(LightKineticBladeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Z = SynchedEntityData.m_135353_(LightKineticBladeEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Caster's UUID; stays null for blades made with the type-and-level constructor unless a saved
     * tag supplies Owner.
     */
    @Nullable
    private UUID ownerId;
    /** 已经飞过的总距离，超过射程就消散。 */
    private double traveled;
    /** 这道气劲已扫过的实体，一次施法只算一次命中。 */
    private final Set<UUID> alreadyHit = new HashSet<>();

    public LightKineticBladeEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * The owner is set before anything else so canHit can exclude the caster from the first tick;
     * the direction is normalised here and again in setDirection.
     */
    public LightKineticBladeEntity(Level level, Player caster, Vec3 direction, SpellLevel spellLevel) {
        this(ModEntities.LIGHT_KINETIC.get(), level);
        this.ownerId = caster.m_20148_();
        this.setSpellLevel(spellLevel);
        Vec3 dir = direction.m_82541_();
        // 从施法者视线位置沿方向前移 1.3 格处出生。
        this.m_146884_(caster.m_146892_().m_82549_(dir.m_82490_(LightKineticRules.SPAWN_OFFSET)));
        this.setDirection(dir);
        // Turns the direction into a heading angle: for (0,0,1), atan2(1,0) is 90 degrees, minus
        // 90 gives 0; for (1,0,0), atan2(0,1) is 0, giving -90. The fallback in direction() reads
        // this angle back.
        this.m_146922_((float) (Math.toDegrees(Math.atan2(dir.f_82481_, dir.f_82479_)) - 90.0));
    }

    @Override
    protected void m_8097_() {
        // Defaults hold until a constructor or load overwrites them: the CRESCENT level and a
        // direction of (0,0,1).
        this.f_19804_.m_135372_(DATA_LEVEL, SpellLevel.CRESCENT.rank());
        this.f_19804_.m_135372_(DATA_DIR_X, 0.0f);
        this.f_19804_.m_135372_(DATA_DIR_Y, 0.0f);
        this.f_19804_.m_135372_(DATA_DIR_Z, 1.0f);
    }

    public SpellLevel spellLevel() {
        return SpellLevel.of(this.f_19804_.m_135370_(DATA_LEVEL));
    }

    /**
     * A null level is stored as CRESCENT's rank, so a null never reaches the synched data.
     */
    public void setSpellLevel(SpellLevel level) {
        this.f_19804_.m_135381_(DATA_LEVEL, level == null ? SpellLevel.CRESCENT.rank() : level.rank());
    }

    /**
     * Rebuilds the direction from the three synched floats; if their squared length is under 1e-8,
     * as when all are zero, it falls back to a vector made from the stored angle, otherwise it
     * renormalises to cancel float rounding.
     */
    public Vec3 direction() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DATA_DIR_X), this.f_19804_.m_135370_(DATA_DIR_Y), this.f_19804_.m_135370_(DATA_DIR_Z));
        if (direction.m_82556_() < 1.0E-8) {
            return Vec3.m_82498_(0.0f, this.m_146908_());
        }
        return direction.m_82541_();
    }

    /**
     * Normalises before storing, so callers may pass a vector of any non-zero length; components
     * are narrowed to float for syncing.
     */
    public void setDirection(Vec3 direction) {
        Vec3 dir = direction.m_82541_();
        this.f_19804_.m_135381_(DATA_DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float) dir.f_82481_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // from and to span one step of length SPEED along the current direction; every check this
        // tick uses this segment.
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(direction().m_82490_(LightKineticRules.SPEED));
        // Clients skip block clipping, strikes and particles and only move the blade and count
        // distance, stepping the same way as the server from the synched direction.
        boolean server = !this.m_9236_().f_46443_;

        // 每 tick 前进一格；这一格内撞到方块就在撞点结算命中并消散。
        if (server) {
            HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // On a block hit the strike segment is cut at the hit point, so entities behind the
            // wall are not struck; traveled is left unchanged because the entity is discarded at
            // once.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                strike(from, blockHit.m_82450_());
                impactParticles(blockHit.m_82450_());
                this.m_146884_(blockHit.m_82450_());
                this.m_146870_();
                return;
            }
            // Strike runs before the move, while the entity still sits at from, which crossesBlade
            // relies on for its height band.
            strike(from, to);
        }
        this.m_146884_(to);
        this.traveled += LightKineticRules.SPEED;
        // The range check follows the move: with a step of 1 and a range of 12, traveled reaches
        // 12 on the twelfth tick, which still strikes and moves but then shows impact particles
        // and discards instead of trail particles.
        if (this.traveled >= LightKineticRules.range(this.spellLevel())) {
            if (server) {
                impactParticles(to);
            }
            this.m_146870_();
            return;
        }
        if (server) {
            trailParticles();
        }
    }

    /**
     * 把这道气劲沿当前位移 {@code from→to} 扫过的敌人都打一遍。命中区锁在锋刃那一圈
     * （0.5 半格 + 目标的半个宽度）。
     */
    private void strike(Vec3 from, Vec3 to) {
        // Finds candidates cheaply with a box around the step, widened by the hit radius sideways
        // and by the half height vertically, then keeps only those crossesBlade accepts.
        double halfWidth = LightKineticRules.HIT_RADIUS;
        double halfHeight = LightKineticRules.HIT_HALF_HEIGHT;
        AABB sweep = new AABB(from, to).m_82377_(halfWidth, halfHeight, halfWidth);
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, sweep, this::canHit)) {
            if (!crossesBlade(target, from, to)) {
                continue;
            }
            // The UUID is recorded before hit, so a target counts as hit even if the damage is not
            // positive or the hurt call returns false, and canHit skips it on every later tick.
            this.alreadyHit.add(target.m_20148_());
            hit(target);
        }
    }

    /** 这只生物还能被这道气劲命中吗——活着、不是盔甲架或旁观者、没被砍过、也不是施法者。 */
    private boolean canHit(LivingEntity target) {
        // With no owner recorded, no target is excluded as the caster.
        return target.m_6084_()
                && !(target instanceof ArmorStand)
                && !target.m_5833_()
                && !this.alreadyHit.contains(target.m_20148_())
                && (this.ownerId == null || !this.ownerId.equals(target.m_20148_()));
    }

    /** 目标的竖直范围是否和锋刃的高度带有重叠，且它到线段的水平距离够得到。 */
    private boolean crossesBlade(LivingEntity target, Vec3 from, Vec3 to) {
        // 锋刃高度带为所在高度上下各 1.5 格。
        double bladeY = this.m_20186_();
        double top = bladeY + LightKineticRules.HIT_HALF_HEIGHT;
        double bottom = bladeY - LightKineticRules.HIT_HALF_HEIGHT;
        // Rejects only when the target's box lies fully above or fully below the band; any
        // overlap, even a sliver, passes on to the horizontal test.
        if (target.m_20191_().f_82289_ > top || target.m_20191_().f_82292_ < bottom) {
            return false;
        }
        // Y is zeroed on all three points so the distance is measured on the horizontal plane
        // only; height was settled by the band test above.
        Vec3 start = new Vec3(from.f_82479_, 0.0, from.f_82481_);
        Vec3 end = new Vec3(to.f_82479_, 0.0, to.f_82481_);
        Vec3 center = new Vec3(target.m_20185_(), 0.0, target.m_20189_());
        // With HIT_RADIUS at 0.5, a target 0.6 wide is hit when its centre lies within 0.8 of the
        // step segment.
        double distance = distanceToSegment(center, start, end);
        // 0.5 = 锋刃自身的半宽；再加半个实体宽度。
        double reach = LightKineticRules.HIT_RADIUS + target.m_20205_() * 0.5;
        return distance <= reach;
    }

    /**
     * Projects point onto the segment, clamps the parameter to [0,1] and measures to that closest
     * point. Example: start (0,0,0), end (2,0,0), point (1,0,1): t = 2/4 = 0.5, closest (1,0,0),
     * distance 1; for point (3,0,1), t = 6/4 = 1.5 clamps to 1, closest (2,0,0), distance about
     * 1.414.
     */
    private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSqr = segment.m_82556_();
        // A near-zero step would divide by almost nothing, so the distance to start is used
        // instead.
        if (lengthSqr < 1.0E-8) {
            return point.m_82554_(start);
        }
        double t = point.m_82546_(start).m_82526_(segment) / lengthSqr;
        t = Math.max(0.0, Math.min(1.0, t));
        return point.m_82554_(start.m_82549_(segment.m_82490_(t)));
    }

    /**
     * Damage comes from LightKineticRules for the current level and uses the source built by
     * damageSource; the two particle bursts appear at the target's mid-height only when the hurt
     * call reports success.
     */
    private void hit(LivingEntity target) {
        float amount = LightKineticRules.damage(this.spellLevel());
        if (amount <= 0.0f) {
            return; // 伤害不为正时不造成伤害。
        }
        target.f_19802_ = 0;
        boolean hurt = target.m_6469_(this.damageSource(), amount);
        if (hurt && this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_175828_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 5, 0.25, 0.35, 0.25, 0.02);
            server.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 3, 0.2, 0.3, 0.2, 0.01);
        }
    }

    private DamageSource damageSource() {
        LivingEntity owner = ownerEntity();
        // The special damage type is tried only for levels the rules mark as true damage and only
        // when m_7654_ returns non-null; it is looked up by the id below in the damage type
        // registry.
        if (LightKineticRules.trueDamage(this.spellLevel()) && this.m_9236_().m_7654_() != null) {
            ResourceLocation id = new ResourceLocation("moonlight_magic", "light_kinetic_true");
            Holder<DamageType> holder = this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                    .m_203636_(ResourceKey.m_135785_(Registries.f_268580_, id)).orElse(null);
            if (holder != null) {
                return new DamageSource(holder, this, owner);
            }
            MoonlightMagicMod.LOGGER.warn("伤害类型 {} 没有加载 —— 月神级光动能退化成普通魔法伤害", id);
        }
        // Reached when true damage is off or its type is missing: without a resolved owner it uses
        // the ownerless source, otherwise a source naming both this blade and the owner.
        return owner == null ? this.m_269291_().m_269425_() : this.m_269291_().m_269104_(this, owner);
    }

    @Nullable
    public LivingEntity ownerEntity() {
        // Resolves the owner only on a ServerLevel; it gives null on the client, with no recorded
        // UUID, or when the UUID no longer maps to a living entity.
        if (this.ownerId != null && this.m_9236_() instanceof ServerLevel server && server.m_8791_(this.ownerId) instanceof LivingEntity living) {
            return living;
        }
        return null;
    }

    private void trailParticles() {
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.08, 0.08, 0.08, 0.0);
        server.m_8767_(ParticleTypes.f_175828_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.05, 0.05, 0.05, 0.0);
    }

    private void impactParticles(Vec3 at) {
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        server.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 8, 0.2, 0.2, 0.2, 0.03);
        server.m_8767_(ParticleTypes.f_175828_, at.f_82479_, at.f_82480_, at.f_82481_, 4, 0.15, 0.15, 0.15, 0.02);
    }

    /**
     * Direction is saved through direction(), so a zero stored direction is written as the
     * fallback vector.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128405_("SpellLevel", this.spellLevel().rank());
        tag.m_128347_("Traveled", this.traveled);
        Vec3 dir = direction();
        tag.m_128347_("DirX", dir.f_82479_);
        tag.m_128347_("DirY", dir.f_82480_);
        tag.m_128347_("DirZ", dir.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is optional; a tag without it leaves ownerId as it was.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
        this.setSpellLevel(SpellLevel.of(tag.m_128451_("SpellLevel")));
        this.traveled = tag.m_128459_("Traveled");
        // Only DirX is checked; when it is absent the direction stays as set before loading, such
        // as the (0,0,1) default.
        if (tag.m_128441_("DirX")) {
            this.setDirection(new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ")));
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Accepts squared distances below 4096, that is within 64 blocks.
     */
    @Override
    public boolean m_6783_(double distanceSqr) {
        return distanceSqr < 64.0 * 64.0;
    }
}
