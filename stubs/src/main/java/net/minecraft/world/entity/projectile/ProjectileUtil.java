// Stand-in for Minecraft 1.20.1's ProjectileUtil (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Entity ray-casts: the nearest entity whose (inflated) box the segment start..end passes through. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: entities in the box around the shooter, within maxDistSqr of the start. */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            // Unlike Minecraft, which inflates each box by the entity's pick radius, this stub
            // tests the bare bounding box.
            AABB b = e.m_20191_();
            if (contains(b, start)) {
                if (best >= 0.0) { hit = e; hitPos = start; best = 0.0; }
                continue;
            }
            Vec3 at = clip(b, start, end);
            if (at == null) continue;
            double d = start.m_82557_(at);
            if (d < best || best == 0.0 && hit == null) {
                // Minecraft compares the entities' root vehicles here; this stub compares their
                // direct vehicles instead.
                if (e.m_20202_() == shooter.m_20202_() && e.m_20202_() != null && e.m_20202_() == shooter) continue;
                best = d; hit = e; hitPos = at;
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }

    /** getEntityHitResult: the nearest entity along start..end, boxes inflated by {@code inflate}. */
    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : level.m_6249_(projectile, box, filter)) {
            AABB b = e.m_20191_().m_82400_(inflate);
            Vec3 at = contains(b, start) ? start : clip(b, start, end);
            if (at == null) continue;
            double d = start.m_82557_(at);
            if (d < best) { best = d; hit = e; hitPos = at; }
        }
        // Minecraft returns this hit at the entity's own position; this stub gives the point where
        // the segment first meets the box.
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }

    private static boolean contains(AABB b, Vec3 p) {
        return p.f_82479_ >= b.f_82288_ && p.f_82479_ < b.f_82291_ && p.f_82480_ >= b.f_82289_ && p.f_82480_ < b.f_82292_
                && p.f_82481_ >= b.f_82290_ && p.f_82481_ < b.f_82293_;
    }

    /** The first point of the segment inside the box (slab test), or null. */
    @Nullable
    private static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {b.f_82288_, b.f_82289_, b.f_82290_}, max = {b.f_82291_, b.f_82292_, b.f_82293_};
        double t0 = 0.0, t1 = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
            } else {
                double a = (min[i] - o[i]) / d[i], c = (max[i] - o[i]) / d[i];
                t0 = Math.max(t0, Math.min(a, c));
                t1 = Math.min(t1, Math.max(a, c));
                if (t0 > t1) return null;
            }
        }
        return new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0);
    }
}
