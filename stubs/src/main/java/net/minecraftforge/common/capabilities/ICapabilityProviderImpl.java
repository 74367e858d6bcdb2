// Stand-in for Forge 47.4.0's ICapabilityProviderImpl (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.capabilities;

public interface ICapabilityProviderImpl<B extends ICapabilityProviderImpl<B>> extends ICapabilityProvider {
    void invalidateCaps();

    void reviveCaps();
}
