// Stand-in for Minecraft 1.20.1's FeatureFlags (host), not the real class: only the members this mod uses.
package net.minecraft.world.flag;

public class FeatureFlags {
    /** DEFAULT_FLAGS */
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet();
}
