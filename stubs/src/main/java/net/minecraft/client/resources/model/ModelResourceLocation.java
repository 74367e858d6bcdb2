// Stand-in for Minecraft 1.20.1's ModelResourceLocation (host), not the real class: only the members this mod uses.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        // Not lowercased here, unlike the real class.
        this.variant = variant;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof ModelResourceLocation m && super.equals(m) && variant.equals(m.variant);
    }
    @Override public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
    @Override public String toString() { return super.toString() + "#" + variant; }
}
