// Stand-in for Minecraft 1.20.1's ExperienceOrb (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Experience: falls, drifts toward the nearest player within eight blocks, and gives its value to the player it touches. */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** award: splits the amount into orbs as the real one does. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // Each piece always becomes a new orb here; the real award first tries to merge it into a
        // nearby orb of the same value.
        while (amount > 0) {
            int i = m_20782_(amount);
            amount -= i;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, i));
        }
    }

    /** getExperienceValue */
    public static int m_20782_(int amount) {
        for (int v : new int[] {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (amount >= v) return v;
        return 1;
    }


    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        Player nearest = null;
        double best = 64.0;
        for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(8.0))) {
            double d = p.m_20280_(this);
            if (!p.m_5833_() && p.m_6084_() && d < best) { best = d; nearest = p; }
        }
        if (nearest != null) {
            Vec3 to = new Vec3(nearest.m_20185_() - m_20185_(), nearest.m_20188_() / 2.0 + nearest.m_20186_() / 2.0 - m_20186_(), nearest.m_20189_() - m_20189_());
            double d = to.m_82556_();
            if (d < 64.0) {
                double f = 1.0 - Math.sqrt(d) / 8.0;
                m_20256_(m_20184_().m_82549_(to.m_82541_().m_82490_(f * f * 0.1)));
            }
        }
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
        if (++age >= 6000) { m_146870_(); return; }
        // Pickup here happens once the orb is within 1.5 blocks of the nearest player, with no
        // pickup delay and no Mending repair; the real orb gives its value on touch, lets a player
        // take one orb every two ticks and repairs mended gear first.
        if (nearest != null && !m_9236_().f_46443_ && nearest.m_20238_(m_20182_()) < 2.25) {
            nearest.m_6756_(value);
            m_146870_();
        }
    }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Value", value); tag.m_128405_("Age", age); }
    @Override protected void m_7378_(CompoundTag tag) { value = tag.m_128451_("Value"); age = tag.m_128451_("Age"); }
}
