// Stand-in for Minecraft 1.20.1's SwellGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

/** Makes a creeper swell while its target is within three blocks (seven to keep swelling). */
public class SwellGoal extends Goal {
    private final Creeper creeper;

    public SwellGoal(Creeper creeper) {
        this.creeper = creeper;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /** canUse */
    @Override public boolean m_8036_() {
        LivingEntity target = creeper.m_5448_();
        return creeper.m_32310_() > 0 || target != null && creeper.m_20280_(target) < 9.0;
    }
    /** start */ @Override public void m_8056_() { creeper.m_21573_().m_26573_(); }
    /** tick */ @Override public void m_8037_() {
        // Vanilla keeps the target read at start; this stub re-reads it each tick.
        LivingEntity target = creeper.m_5448_();
        creeper.m_32283_(target == null || creeper.m_20280_(target) > 49.0 || !creeper.m_142582_(target) ? -1 : 1);
    }
}
