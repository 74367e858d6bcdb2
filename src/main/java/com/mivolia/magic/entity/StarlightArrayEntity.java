package com.mivolia.magic.entity;

import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.StarlightArrayRules;
import com.mivolia.magic.particle.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Starlight Array — a sphere of starlight anchored where cast. Each settle pulse damages every
 * target inside the sphere, and it regularly pulls those targets toward its centre. When its
 * lifetime runs out it explodes, if the spell level allows it.
 */
public class StarlightArrayEntity extends CircleEntity {

    /**
     * Set on the first expiry check, so the explosion is tried at most once even at levels that do
     * not explode.
     */
    private boolean exploded;

    public StarlightArrayEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public StarlightArrayEntity(Level level, Player caster, double x, double y, double z, SpellLevel spellLevel) {
        this(ModEntities.STARLIGHT_ARRAY.get(), level);
        place(caster, x, y, z, spellLevel);
    }

    @Override
    protected int lifetimeTicks() {
        return StarlightArrayRules.LIFETIME_TICKS;
    }

    @Override
    protected int settleIntervalTicks() {
        return StarlightArrayRules.SETTLE_INTERVAL_TICKS;
    }

    @Override
    public double circleRadius() {
        return StarlightArrayRules.radius(spellLevel());
    }

    @Override
    protected double circleHeight() {
        // Height equals the radius so the zone covers the sphere.
        return circleRadius();
    }

    @Override
    protected double floorSlack() {
        // The slack equals the radius, so it grows with the spell level just as the height does.
        return circleRadius();
    }

    /** Fixed body size, independent of the radius. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float d = 2.5F;
        return EntityDimensions.m_20395_(d, d);
    }

    @Override
    public ResourceLocation texture() {
        return new ResourceLocation("moonlight_magic", "textures/entity/starlight_array.png");
    }

    @Override
    protected void registerSelf() {
    }

    @Override
    protected void forgetSelf() {
    }

    @Override
    protected SimpleParticleType popParticle() {
        return ModParticles.STARLIGHT.get();
    }

    @Override
    public void m_8119_() {
        // Detonate on the last tick of the timer, before the base tick discards the array.
        if (!m_9236_().f_46443_ && !exploded && lifetime() <= 1) {
            exploded = true;
            if (StarlightArrayRules.explodes(spellLevel())) {
                explode();
            }
        }
        super.m_8119_();
        // The base tick may have discarded the array; a removed array must not pull.
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        long now = m_9236_().m_46467_();
        // Keyed to world time rather than the array's age, so every array pulls on the same ticks,
        // and the first pull may come sooner than one interval after placement.
        if (now % StarlightArrayRules.PULL_INTERVAL_TICKS == 0L) {
            pull();
        }
        if (now % 4L == 0L) {
            ambient();
        }
    }

    /** Each pulse damages every target inside the sphere. */
    @Override
    protected void settle() {
        // The raw list is filtered again so that only live targets within the 3D radius are hit.
        for (LivingEntity living : livingInside()) {
            if (!living.m_6084_() || !isTarget(living) || !insideSphere(living)) {
                continue;
            }
            hurt(living, StarlightArrayRules.damageAgainst(spellLevel(), isBoss(living)), true);
        }
    }

    /** Damages the target after clearing its invulnerability ticks so every hit lands;
     *  {@code burst} adds a starburst at the target. */
    private void hurt(LivingEntity target, float amount, boolean burst) {
        // A zero or negative amount skips both the hit and the starburst.
        if (amount <= 0) return;
        target.f_19802_ = 0;
        target.m_6469_(damageSource(), amount);
        if (burst) {
            starBurst(target);
        }
    }

    /** Credits the caster when there is one; otherwise a source without an attacker. */
    private DamageSource damageSource() {
        LivingEntity owner = ownerEntity();
        return owner == null
                ? m_269291_().m_269425_()
                : m_269291_().m_269104_(this, owner);
    }

    /** Pulls every target inside the sphere toward the centre, with extra lift for targets
     *  below it. */
    private void pull() {
        Vec3 center = new Vec3(m_20185_(), m_20186_(), m_20189_());
        for (LivingEntity living : livingInside()) {
            if (!living.m_6084_() || !isTarget(living) || !insideSphere(living)) {
                continue;
            }
            // Body centre is feet plus half height, the same point insideSphere tests.
            Vec3 body = new Vec3(living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5, living.m_20189_());
            Vec3 toCenter = center.m_82546_(body);
            double distance = toCenter.m_82553_();
            double accel = StarlightArrayRules.pullImpulse(distance);
            // A non-positive impulse skips the target before the division by distance.
            if (accel <= 0) {
                continue;
            }
            Vec3 dir = toCenter.m_82490_(1D / distance);
            // Lift is added only while the body centre is below the array centre.
            double lift = body.f_82480_ < m_20186_() ? StarlightArrayRules.PULL_LIFT : 0.0;
            living.m_5997_(dir.f_82479_ * accel, dir.f_82480_ * accel + lift, dir.f_82481_ * accel);
        }
    }

    /** Blast on expiry: damages every target within the blast radius and throws it outward and
     *  up, harder toward the rim. */
    private void explode() {
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // The blast radius is fixed and does not scale with the spell level.
        double radius = StarlightArrayRules.EXPLOSION_RADIUS;
        double radiusSq = radius * radius;
        Vec3 center = m_20182_();
        AABB shell = new AABB(
                center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        // The query box is a cube; corners outside the sphere are dropped by the distance test
        // below.
        for (LivingEntity living : server.m_45976_(LivingEntity.class, shell)) {
            if (!living.m_6084_() || !isTarget(living)) {
                continue;
            }
            double bx = living.m_20185_();
            double by = living.m_20186_() + living.m_20206_() * 0.5;
            double bz = living.m_20189_();
            double dx = bx - center.f_82479_;
            double dy = by - center.f_82480_;
            double dz = bz - center.f_82481_;
            if (dx * dx + dy * dy + dz * dz > radiusSq) {
                continue;
            }
            hurt(living, StarlightArrayRules.explosionDamageAgainst(spellLevel(), isBoss(living)), true);
            // Outward knockback grows with horizontal distance from the centre, up to a cap.
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Within 0.01 of the axis there is no usable direction, so only the upward 0.25 is
            // applied.
            double hx = horizontal < 0.01 ? 0 : dx / horizontal;
            double hz = horizontal < 0.01 ? 0 : dz / horizontal;
            // Example: at 5 blocks horizontally 0.35 + 0.3 = 0.65; the 0.9 cap is reached at about
            // 9.2 blocks.
            double throwPower = Math.min(0.9,
                    0.35 + horizontal * 0.06);
            living.m_5997_(hx * throwPower, 0.25, hz * throwPower);
        }
        // Burst flare plus a ring of starlight motes spreading outward.
        server.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_,
                3, 1.1, 0.3, 1.1, 0.0);
        for (int i = 0; i < 48; i++) {
            // 48 motes spaced 7.5 degrees apart on a ring at 55% of the blast radius.
            double angle = Math.PI * 2D * i / 48;
            double r = radius * 0.55;
            server.m_8767_(ModParticles.STARLIGHT.get(),
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + 0.15, center.f_82481_ + Math.sin(angle) * r,
                    1, Math.cos(angle) * 0.12, 0.05, Math.sin(angle) * 0.12, 0.06);
        }
        server.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.1F, 1.35F);
    }

    /** Whether the target's body centre lies within the sphere (3D distance). */
    private boolean insideSphere(LivingEntity living) {
        double x = living.m_20185_() - m_20185_();
        double y = living.m_20186_() + living.m_20206_() * 0.5 - m_20186_();
        double z = living.m_20189_() - m_20189_();
        double radius = circleRadius();
        // The same body-centre test is used for settle damage and pull.
        return x * x + y * y + z * z <= radius * radius;
    }

    /** Targets: enemies, bosses, and any player other than the caster who is not in creative,
     *  spectating or dead. */
    private boolean isTarget(Entity entity) {
        if (entity instanceof Player player) {
            // With no recorded owner the equals check is false, so every eligible player is a
            // target.
            return !player.m_20148_().equals(ownerId())
                    && !player.m_7500_()
                    && !player.m_5833_()
                    && !player.m_21224_();
        }
        return entity instanceof Enemy
                || entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || entity instanceof Warden;
    }

    /** Dragon, wither and warden count as bosses for damage. */
    private static boolean isBoss(Entity entity) {
        return entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || entity instanceof Warden;
    }

    /** Radiant burst where a victim is hit by the array. */
    private void starBurst(LivingEntity target) {
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ModParticles.STARLIGHT.get(),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(),
                    2, 0.25, 0.25, 0.25, 0.03);
        }
    }

    /** Ambient motes: one near the sphere wall drifting inward and one on a small inner core. */
    private void ambient() {
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        double wall = circleRadius() * 0.88;
        Vec3 dir = randomDirection();
        Vec3 drift = dir.m_82490_(-0.04); // slow roll toward the centre
        // A count of 0 makes the three offsets act as the mote's motion rather than its spread.
        server.m_8767_(ModParticles.STARLIGHT.get(),
                m_20185_() + dir.f_82479_ * wall, m_20186_() + dir.f_82480_ * wall, m_20189_() + dir.f_82481_ * wall,
                0, drift.f_82479_, 0.012, drift.f_82481_, 0.02);
        double core = 1.25;
        Vec3 coreDir = randomDirection();
        server.m_8767_(ModParticles.STARLIGHT.get(),
                m_20185_() + coreDir.f_82479_ * core, m_20186_() + coreDir.f_82480_ * core, m_20189_() + coreDir.f_82481_ * core,
                0, coreDir.f_82479_ * 0.01, 0.008, coreDir.f_82481_ * 0.01, 0.02);
    }

    /** Uniformly distributed unit vector on the sphere. */
    private Vec3 randomDirection() {
        double theta = f_19796_.m_188500_() * Math.PI * 2;
        // Picking the cosine uniformly in [-1, 1] spreads the directions evenly over the sphere
        // rather than bunching them at the poles.
        double cosPhi = f_19796_.m_188500_() * 2.0 - 1.0;
        // The max guards against a rounding error that would pass a negative value to sqrt.
        double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
        return new Vec3(Math.cos(theta) * sinPhi, cosPhi, Math.sin(theta) * sinPhi);
    }

    /** A shell of starlight motes around the centre, then the array is discarded. */
    @Override
    public void pop() {
        if (m_9236_() instanceof ServerLevel server) {
            double r = 1.25;
            for (int i = 0; i < 32; i++) {
                Vec3 dir = randomDirection();
                server.m_8767_(ModParticles.STARLIGHT.get(),
                        m_20185_() + dir.f_82479_ * r, m_20186_() + dir.f_82480_ * r, m_20189_() + dir.f_82481_ * r,
                        1, dir.f_82479_ * 0.05, dir.f_82480_ * 0.05, dir.f_82481_ * 0.05, 0.04);
            }
        }
        // Discarded even when no particles could be sent.
        m_146870_();
    }

}
