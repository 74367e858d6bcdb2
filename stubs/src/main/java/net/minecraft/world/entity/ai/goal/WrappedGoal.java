// Stand-in for Minecraft 1.20.1's WrappedGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority and whether it runs. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** canBeReplacedBy */ public boolean m_26002_(WrappedGoal other) { return m_6767_() && other.priority < priority; }
    /** canUse */ @Override public boolean m_8036_() { return goal.m_8036_(); }
    /** canContinueToUse */ @Override public boolean m_8045_() { return goal.m_8045_(); }
    /** isInterruptable */ @Override public boolean m_6767_() { return goal.m_6767_(); }
    /** start */ @Override public void m_8056_() { if (!isRunning) { isRunning = true; goal.m_8056_(); } }
    /** stop */ @Override public void m_8041_() { if (isRunning) { isRunning = false; goal.m_8041_(); } }
    /** tick */ @Override public void m_8037_() { goal.m_8037_(); }
    /** getFlags */ @Override public EnumSet<Flag> m_7684_() { return goal.m_7684_(); }
    /** isRunning */ public boolean m_7620_() { return isRunning; }
    /** getGoal */ public Goal m_26015_() { return goal; }

    @Override public boolean equals(Object o) { return this == o || o instanceof WrappedGoal w && w.goal.equals(goal); }
    @Override public int hashCode() { return goal.hashCode(); }
}
