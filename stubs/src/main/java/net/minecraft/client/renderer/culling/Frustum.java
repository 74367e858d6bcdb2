// Stand-in for Minecraft 1.20.1's Frustum (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Sees everything (no view volume in the headless client). */
public class Frustum {
    /** isVisible */ public boolean m_113029_(AABB box) { return true; }
}
