// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Every ten ticks or so picks the nearest attackable entity of a class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = targetType;
        // The real goal stores reducedTickDelay(10), which is 5, here.
        this.f_26049_ = 10;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    /** canUse */
    @Override public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        double range = m_7623_();
        LivingEntity best = null;
        double bestDist = range * range;
        for (T e : f_26135_.m_9236_().m_45976_(f_26048_, f_26135_.m_20191_().m_82377_(range, 4.0, range))) {
            double d = f_26135_.m_20280_(e);
            if (d <= bestDist && canAttack(e)) { bestDist = d; best = e; }
        }
        f_26137_ = best;
        return best != null;
    }
    /** start */ @Override public void m_8056_() { f_26135_.m_6710_(f_26137_); }
}
