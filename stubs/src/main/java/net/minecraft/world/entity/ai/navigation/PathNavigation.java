// Stand-in for Minecraft 1.20.1's PathNavigation (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Walks its mob straight toward a spot or an entity (no path finding): faces it, sets the speed, hops up steps. */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable private Vec3 targetPos;
    @Nullable private Entity targetEntity;
    private double speedModifier;
    private int stuckTicks;
    private double lastDist;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo */ public boolean m_26519_(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z); targetEntity = null; speedModifier = speed; stuckTicks = 0; lastDist = Double.MAX_VALUE;
        // Always returns true here, while the real moveTo returns false when no path to the spot
        // can be built.
        return true;
    }
    /** moveTo */ public boolean m_5624_(Entity entity, double speed) {
        targetEntity = entity; targetPos = null; speedModifier = speed; stuckTicks = 0; lastDist = Double.MAX_VALUE;
        return true;
    }
    /** isDone */ public boolean m_26571_() { return targetPos == null && targetEntity == null; }
    /** stop */ public void m_26573_() {
        targetPos = null;
        targetEntity = null;
        // The real stop only drops the current path, but this stub also zeroes the mob's speed and
        // turns off jumping.
        f_26494_.m_7910_(0.0F);
        f_26494_.m_6862_(false);
    }

    /** tick */
    public void m_7638_() {
        if (m_26571_()) return;
        if (targetEntity != null && (!targetEntity.m_6084_() || targetEntity.m_9236_() != f_26494_.m_9236_())) { m_26573_(); return; }
        Vec3 to = targetEntity != null ? targetEntity.m_20182_() : targetPos;
        double dx = to.f_82479_ - f_26494_.m_20185_(), dz = to.f_82481_ - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = Math.max(0.5, f_26494_.m_20205_() * 0.75) + (targetEntity != null ? targetEntity.m_20205_() * 0.5 : 0);
        if (dist < reach) { m_26573_(); return; }
        stuckTicks = dist < lastDist - 0.01 ? 0 : stuckTicks + 1;
        lastDist = dist;
        if (stuckTicks > 100) { m_26573_(); return; }
        f_26494_.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        f_26494_.m_7910_((float) (speedModifier * f_26494_.m_21133_(Attributes.f_22279_)));
        if (f_26494_.f_19862_ && f_26494_.m_20096_() && to.f_82480_ > f_26494_.m_20186_() - 0.5) f_26494_.m_6862_(true);
        else f_26494_.m_6862_(false);
    }
}
