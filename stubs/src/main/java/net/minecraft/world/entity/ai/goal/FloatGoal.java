// Stand-in for Minecraft 1.20.1's FloatGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Swims up in water; the stand-in's ground has no fluids under mobs, so it rarely runs. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        // Vanilla also makes the mob's navigation able to float.
        m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    /** canUse */ @Override public boolean m_8036_() { return !mob.m_9236_().m_6425_(mob.m_20183_()).m_76178_(); }
    /** tick */ @Override public void m_8037_() { mob.m_6862_(true); }
    /** stop */ @Override public void m_8041_() { mob.m_6862_(false); }
}
