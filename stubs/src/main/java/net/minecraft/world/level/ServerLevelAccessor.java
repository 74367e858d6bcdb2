// Stand-in for Minecraft 1.20.1's ServerLevelAccessor (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
