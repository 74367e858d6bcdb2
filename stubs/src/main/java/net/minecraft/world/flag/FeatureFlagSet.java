// Stand-in for Minecraft 1.20.1's FeatureFlagSet (host), not the real class: only the members this mod uses.
package net.minecraft.world.flag;

/** No feature flags on this host: one empty set. */
public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
