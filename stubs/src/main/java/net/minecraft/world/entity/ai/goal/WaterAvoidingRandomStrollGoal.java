// Stand-in for Minecraft 1.20.1's WaterAvoidingRandomStrollGoal (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        // Unlike vanilla, water is not avoided; it strolls like its parent.
        super(mob, speedModifier);
    }
}
