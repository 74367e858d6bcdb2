/*
 * Keeps a shared list of flying whirlwinds. cast pays the energy cost and adds one run per
 * projectile. tick is called once per server level: it moves each run of that level one step,
 * damages whatever the new position touches and draws the particles. Runs are immutable records,
 * so tick writes a replacement at the same index, holding the new position, distance and hit set,
 * or drops the run once its distance reaches 18 blocks. perpendicular supplies the basis vectors
 * that swirl turns its arm particles in.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.WhirlwindCost;
import com.mivolia.magic.common.spell.WhirlwindRules;
import com.mivolia.magic.effect.ModEffects;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.UndyingStoneEntity;
import com.mivolia.magic.particle.ModParticles;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 月影旋风。每道旋风沿施法时的方向直线飞出，飞满 18 格后消失。
 * 途中碰到的生物各挨一次 8 点伤害，被沿旋风方向推开，并施加 10 秒的"浸染"。
 *
 * <p>每道旋风只记当前位置、方向、速度和累计行程，位置每 tick 按方向和速度推进。
 */
public final class WhirlwindEffect {
    /** 命中半径。 */
    private static final double HIT_RADIUS = 1.7;
    /** 绕行进轴旋转的粒子离中心的距离。 */
    private static final double SWIRL_ARM_RADIUS = 0.85;
    /** 每飞一格，旋转粒子转过的弧度。 */
    private static final double SWIRL_PHASE_PER_BLOCK = 1.15;

    /** 一道正在飞的旋风：位置、方向、速度、累计行程和已命中的目标。 */
    private record Run(ServerLevel level, UUID ownerId,
                       double x, double y, double z, double dx, double dy, double dz,
                       double speed, double traveled, Set<UUID> alreadyHit) {
    }

    /**
     * Shared by every level; tick filters by the level each run was cast in, and clear drops runs
     * of all levels at once.
     */
    private static final List<Run> RUNNING = new ArrayList<>();

    private WhirlwindEffect() {
        // Blocks construction, even through reflection; the class has only static members.
        throw new AssertionError("No instances.");
    }

    /**
     * 扣除能量，把 count 道旋风放出去。各道方向在施法视线左右按 spreadFor 散开。
     */
    public static boolean cast(ServerPlayer player, MoonlightPlayerData data) {
        // Affordability is checked before the level check, but energy is drained only after both
        // pass, so a failed cast costs nothing.
        long cost = WhirlwindCost.cost();
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        data.pool().drain(cost);
        // The spell level index selects both how many projectiles fly and their speed in blocks
        // per tick.
        int levelIndex = data.spellLevel(Spells.WHIRLWIND.id()).index();
        int count = WhirlwindRules.count(levelIndex);
        double speed = WhirlwindRules.speed(levelIndex);
        Vec3 look = player.m_20154_();
        for (int i = 0; i < count; i++) {
            // spreadFor gives degrees per projectile index; a spread of 0 keeps the look vector's
            // horizontal part, while 90 degrees (cos 0, sin 1) turns it a quarter to (-look.z,
            // look.x).
            double spread = Math.toRadians(WhirlwindRules.spreadFor(i, count));
            double cos = Math.cos(spread);
            double sin = Math.sin(spread);
            // 绕世界 y 轴把视线旋转——左右散开，竖直分量压到 0.35 倍。
            double dx = look.f_82479_ * cos - look.f_82481_ * sin;
            double dz = look.f_82479_ * sin + look.f_82481_ * cos;
            // Normalising after the 0.35 scale keeps the direction a unit vector, so speed stays a
            // true blocks-per-tick value whatever the pitch.
            Vec3 dir = new Vec3(dx, look.f_82480_ * 0.35, dz).m_82541_();
            // Starts 1.4 blocks out along the flight direction from the feet, lifted to 70% of eye
            // height.
            Vec3 at = player.m_20182_()
                    .m_82549_(dir.m_82490_(1.4))
                    .m_82520_(0, player.m_20192_() * 0.7, 0);
            // Each run gets its own empty hit set, so one target can be struck once by every
            // projectile of the same cast.
            RUNNING.add(new Run(level, player.m_20148_(),
                    at.f_82479_, at.f_82480_, at.f_82481_, dir.f_82479_, dir.f_82480_, dir.f_82481_,
                    speed, 0, new HashSet<>()));
        }
        // The true flag shows the cast message above the hotbar instead of in chat.
        player.m_5661_(
                Component.m_237115_("moonlight_magic.spell.whirlwind_cast"),
                true);
        return true;
    }

    /** 推进本世界的每道旋风：算新位置 → 命中 → 粒子，飞满 18 格就移除。 */
    public static void tick(ServerLevel level) {
        if (RUNNING.isEmpty()) {
            return;
        }
        // Walking backwards lets remove(i) drop a finished run without shifting runs not yet
        // visited.
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Run run = RUNNING.get(i);
            if (run.level() != level) {
                continue;
            }
            // The run moves first and hits are tested at the new spot, so the spawn position
            // itself is never checked.
            double nx = run.x() + run.dx() * run.speed();
            double ny = run.y() + run.dy() * run.speed();
            double nz = run.z() + run.dz() * run.speed();
            // Distance grows by speed each tick; at a speed of 1.5 the run is removed on its 12th
            // tick, when traveled reaches 18.0.
            double traveled = run.traveled() + run.speed();
            // Copied so strike can add to the set that goes into the replacement record.
            Set<UUID> hit = new HashSet<>(run.alreadyHit());
            strike(level, run, nx, ny, nz, hit);
            swirl(level, nx, ny, nz, run.dx(), run.dy(), run.dz(), traveled);
            // The final step still strikes and draws particles before the run is removed.
            if (traveled >= 18.0) {
                RUNNING.remove(i);
            } else {
                RUNNING.set(i, new Run(run.level(), run.ownerId(),
                        nx, ny, nz, run.dx(), run.dy(), run.dz(), run.speed(), traveled, hit));
            }
        }
    }

    private static void strike(ServerLevel level, Run run, double x, double y, double z,
                               Set<UUID> alreadyHit) {
        // A cube rather than a sphere, reaching 1.7 blocks along each axis, so its corners reach
        // further.
        AABB box = new AABB(x - HIT_RADIUS, y - HIT_RADIUS, z - HIT_RADIUS,
                x + HIT_RADIUS, y + HIT_RADIUS, z + HIT_RADIUS);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            // add returns false for a UUID already in the set, which limits each target to one hit
            // per run; dead targets and the owner are skipped before that test.
            if (!target.m_6084_() || target.m_20148_().equals(run.ownerId())
                    || !alreadyHit.add(target.m_20148_())) {
                continue;
            }
            // Looked up by UUID on each hit; an owner who has left gives null, and the damage then
            // uses a source not attributed to any player.
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(run.ownerId());
            target.m_6469_(owner != null
                    ? level.m_269111_().m_269075_(owner)
                    : level.m_269111_().m_269425_(), 8.0F);
            // 沿旋风方向推开；受守护的目标不被推动。
            if (!GuardianAura.blocksForcedMovement(target)) {
                // Adds to the current motion 2.2 times the horizontal flight direction plus a
                // fixed 0.42 upward; the direction's vertical component is not used.
                target.m_20256_(target.m_20184_().m_82520_(
                        run.dx() * 2.2, 0.42, run.dz() * 2.2));
                // Flags the entity so the changed motion is sent to clients.
                target.f_19864_ = true;
            }
            // 200 ticks at amplifier 0 is the ten-second soak, applied again on each hit by
            // another run.
            target.m_7292_(new MobEffectInstance(
                    ModEffects.DRENCHED.get(), 200, 0, false, true));
            // 被淋到的不死石像熄灭。
            if (target instanceof UndyingStoneEntity stone) {
                stone.extinguish();
            }
        }
    }

    /**
     * 在旋风中心撒一团粒子，再在绕行进轴旋转的位置撒一团，相位随行程增长。
     * 旋转平面由行进方向算出的一对正交基张成。
     */
    private static void swirl(ServerLevel level, double x, double y, double z,
                              double dx, double dy, double dz, double traveled) {
        // Six particles spread 0.4 on each axis mark the core.
        level.m_8767_(ModParticles.MOONWATER.get(), x, y, z,
                6, 0.4, 0.4, 0.4, 0.02);
        // 基矩：right=dir×ref, up=right×dir——旋转平面绕行进轴。
        double[] right = perpendicular(dx, dy, dz, true);
        double[] up = perpendicular(dx, dy, dz, false);
        // The phase follows distance, not time, so the arm turns 1.15 radians per block flown; at
        // traveled 2.0 it sits 2.3 radians from right.
        double angle = traveled * SWIRL_PHASE_PER_BLOCK;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // right·cos + up·sin is a point on the unit circle in the plane across the flight path,
        // scaled to the 0.85 arm.
        double armX = (right[0] * cos + up[0] * sin) * SWIRL_ARM_RADIUS;
        double armY = (right[1] * cos + up[1] * sin) * SWIRL_ARM_RADIUS;
        double armZ = (right[2] * cos + up[2] * sin) * SWIRL_ARM_RADIUS;
        level.m_8767_(ModParticles.MOONWATER.get(), x + armX, y + armY, z + armZ,
                4, 0.14, 0.14, 0.14, 0.01);
    }

    /**
     * 给定行进方向，求与之正交的单位基向量之一。方向太靠近世界 Y 轴时改用世界 X 轴做参考；
     * 退化时返回零向量。
     */
    private static double[] perpendicular(double dx, double dy, double dz, boolean wantRight) {
        // 选一个不共线的参考轴。
        double refX = 0, refY = 1, refZ = 0;
        // With a world-up reference the cross product vanishes for near-vertical flight, so any
        // direction with |dy| above 0.99 uses world X instead.
        if (Math.abs(dy) > 0.99) {
            refX = 1; refY = 0; refZ = 0;
        }
        // right = dir × ref。
        double rx = dy * refZ - dz * refY;
        double ry = dz * refX - dx * refZ;
        double rz = dx * refY - dy * refX;
        double len = Math.sqrt(rx * rx + ry * ry + rz * rz);
        // A zero basis vector puts the arm particles at the centre instead of failing.
        if (len < 1.0E-6) {
            return new double[]{0, 0, 0};
        }
        rx /= len; ry /= len; rz /= len;
        // Both calls rebuild right; the up request uses it only to form right × dir.
        if (wantRight) {
            return new double[]{rx, ry, rz};
        }
        // up = right × dir。
        double ux = ry * dz - rz * dy;
        double uy = rz * dx - rx * dz;
        double uz = rx * dy - ry * dx;
        double ulen = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ulen < 1.0E-6) {
            return new double[]{0, 0, 0};
        }
        return new double[]{ux / ulen, uy / ulen, uz / ulen};
    }

    /** 清空所有正在飞的旋风。 */
    public static void clear() {
        RUNNING.clear();
    }
}
