// Stand-in for Minecraft 1.20.1's RandomLookAroundGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Now and then turns the mob's head to a random side for a moment. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** canUse */ @Override public boolean m_8036_() { return mob.m_217043_().m_188501_() < 0.02F; }
    /** canContinueToUse */ @Override public boolean m_8045_() { return lookTime >= 0; }
    /** start */ @Override public void m_8056_() {
        lookTime = 20 + mob.m_217043_().m_188503_(20);
        // Vanilla turns through the look control each tick instead.
        mob.m_5616_(mob.m_217043_().m_188501_() * 360.0F);
    }
    /** tick */ @Override public void m_8037_() { lookTime--; }
}
