// Stand-in for Minecraft 1.20.1's RandomStrollGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Every so often walks to a random spot within ten blocks. */
public class RandomStrollGoal extends Goal {
    /** mob */ protected final PathfinderMob f_25725_;
    protected double f_25726_, f_25727_, f_25728_;
    protected final double f_25729_;
    protected int f_25730_;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.f_25730_ = interval;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /** canUse */
    @Override public boolean m_8036_() {
        if (f_25725_.m_20160_() || f_25725_.m_217043_().m_188503_(f_25730_) != 0) return false;
        Vec3 pos = m_7037_();
        if (pos == null) return false;
        f_25726_ = pos.f_82479_; f_25727_ = pos.f_82480_; f_25728_ = pos.f_82481_;
        return true;
    }
    /** getPosition */
    @Nullable protected Vec3 m_7037_() {
        // Offsets x and z by -10 to 10 at the mob's height, unchecked; the real goal asks
        // DefaultRandomPos for a reachable spot up to 10 across and 7 vertically.
        return new Vec3(f_25725_.m_20185_() + f_25725_.m_217043_().m_188503_(21) - 10, f_25725_.m_20186_(),
                f_25725_.m_20189_() + f_25725_.m_217043_().m_188503_(21) - 10);
    }
    /** canContinueToUse */ @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_(); }
    /** start */ @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }
    /** stop */ @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); }
}
