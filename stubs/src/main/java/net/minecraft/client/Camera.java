// Stand-in for Minecraft 1.20.1's Camera (host), not the real class: only the members this mod uses.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** Sits at the eyes of the entity it follows (first person); the client host calls setup each frame. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /** setup */ public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        // Ignores detached, mirror and partialTick, which vanilla uses.
        this.position = entity.m_146892_();
        this.rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180F), entity.m_146909_() * ((float) Math.PI / 180F), 0.0F);
    }

    /** getPosition */ public Vec3 m_90583_() { return position; }

    /** rotation */ public Quaternionf m_253121_() { return rotation; }
}
