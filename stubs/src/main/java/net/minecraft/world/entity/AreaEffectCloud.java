// Stand-in for Minecraft 1.20.1's AreaEffectCloud (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A lingering cloud that lasts its duration. */
public class AreaEffectCloud extends Entity {
    private int duration = 600;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Applies no effects here, unlike Minecraft's cloud.
        if (!m_9236_().f_46443_ && f_19797_ >= duration) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Duration", duration); }
    @Override protected void m_7378_(CompoundTag tag) { duration = tag.m_128451_("Duration"); }
}
