// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityRenderDispatcher {
    private Quaternionf cameraOrientation = new Quaternionf();

    /** prepare: the client host calls it each frame with the main camera. */
    public void m_114408_(Level level, Camera camera, Entity crosshairPickEntity) {
        // Unlike the real dispatcher, level and crosshair entity are not stored.
        this.cameraOrientation = camera.m_253121_();
    }

    /** cameraOrientation */ public Quaternionf m_253208_() { return cameraOrientation; }
}
