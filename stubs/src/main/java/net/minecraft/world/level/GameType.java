// Stand-in for Minecraft 1.20.1's GameType (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
