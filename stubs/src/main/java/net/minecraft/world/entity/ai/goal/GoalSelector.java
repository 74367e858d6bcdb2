// Stand-in for Minecraft 1.20.1's GoalSelector (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Goals by priority; each tick stops those that can't go on and starts usable ones whose flags are free, as the real one does. */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    /** addGoal */ public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    /** removeGoal */
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : availableGoals) if (w.m_26015_() == goal && w.m_7620_()) w.m_8041_();
        availableGoals.removeIf(w -> w.m_26015_() == goal);
        lockedFlags.values().removeIf(w -> w.m_26015_() == goal);
    }

    /** getAvailableGoals */ public Set<WrappedGoal> m_148105_() { return availableGoals; }

    /** tick */
    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            // Vanilla also stops goals that hold a disabled flag; this stub has no disabled flags.
            if (w.m_7620_() && !w.m_8045_()) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() || !availableGoals.contains(w)) continue;
            boolean free = true;
            for (Goal.Flag flag : w.m_7684_()) {
                if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(w)) { free = false; break; }
            }
            if (free && w.m_8036_()) {
                for (Goal.Flag flag : w.m_7684_()) {
                    WrappedGoal old = lockedFlags.getOrDefault(flag, NO_GOAL);
                    old.m_8041_();
                    lockedFlags.put(flag, w);
                }
                w.m_8056_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.m_7620_()) w.m_8037_();
    }
}
