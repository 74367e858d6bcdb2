// Stand-in for Minecraft 1.20.1's FeatureConfiguration (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
