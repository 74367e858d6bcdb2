// Stand-in for Minecraft 1.20.1's TargetGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Keeps the mob's target while it is alive, attackable and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    protected LivingEntity f_26137_;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    /** canContinueToUse */
    @Override public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        // With mustSee, losing sight ends it at once; the real goal waits a while.
        if (target == null || !canAttack(target)) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        f_26135_.m_6710_(target);
        return true;
    }
    /** getFollowDistance */ protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); }
    /** stop */ @Override public void m_8041_() { f_26135_.m_6710_(null); f_26137_ = null; }

    /** alive, in the same level, not a creative or spectator player, and seen if the goal must see. */
    protected boolean canAttack(LivingEntity target) {
        if (target == f_26135_ || !target.m_6084_() || target.m_20147_() || target.m_9236_() != f_26135_.m_9236_()) return false;
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        return !f_26136_ || f_26135_.m_142582_(target);
    }
}
