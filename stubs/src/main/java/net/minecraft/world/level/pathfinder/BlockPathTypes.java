// Stand-in for Minecraft 1.20.1's BlockPathTypes (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    LAVA, WATER, DANGER_FIRE, DAMAGE_FIRE, DANGER_OTHER, DAMAGE_OTHER
}
