// Stand-in for Minecraft 1.20.1's LookAtPlayerGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then turns the mob's head toward the nearest entity of a class within range. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    protected final Class<? extends LivingEntity> f_25514_;
    protected final float f_25515_;
    protected Entity f_25513_;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.f_25512_ = mob;
        this.f_25514_ = lookAtType;
        this.f_25515_ = lookDistance;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    /** canUse */
    @Override public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= 0.02F) return false;
        // Vanilla first takes the mob's current target when it has one; this stub searches only by
        // class.
        f_25513_ = null;
        double best = f_25515_ * f_25515_;
        for (LivingEntity e : f_25512_.m_9236_().m_45976_(f_25514_, f_25512_.m_20191_().m_82377_(f_25515_, 3.0, f_25515_))) {
            double d = e.m_20280_(f_25512_);
            if (e != f_25512_ && d <= best) { best = d; f_25513_ = e; }
        }
        return f_25513_ != null;
    }
    /** canContinueToUse */ @Override public boolean m_8045_() { return f_25513_.m_6084_() && lookTime > 0 && f_25512_.m_20280_(f_25513_) <= f_25515_ * f_25515_; }
    /** start */ @Override public void m_8056_() { lookTime = 40 + f_25512_.m_217043_().m_188503_(40); }
    /** stop */ @Override public void m_8041_() { f_25513_ = null; }
    /** tick */ @Override public void m_8037_() {
        lookTime--;
        double dx = f_25513_.m_20185_() - f_25512_.m_20185_(), dz = f_25513_.m_20189_() - f_25512_.m_20189_();
        f_25512_.m_5616_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
    }
}
