// Stand-in for Minecraft 1.20.1's WorldGenLevel (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    /** getSeed */
    long m_7328_();
}
