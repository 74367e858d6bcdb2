// Stand-in for Minecraft 1.20.1's AgeableMob (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob with an age: negative ages are babies, growing up toward 0 each tick. */
public abstract class AgeableMob extends PathfinderMob {
    /**
     * Not synched to clients, unlike Minecraft's baby flag.
     */
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** setAge */ public void m_146762_(int age) { this.age = age; }
    /** isBaby */ @Override public boolean m_6162_() { return age < 0; }
    /** setBaby */ public void m_6863_(boolean baby) { m_146762_(baby ? -24000 : 0); }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_9236_().f_46443_) {
            if (age < 0) age++;
            else if (age > 0) age--;
        }
    }
}
