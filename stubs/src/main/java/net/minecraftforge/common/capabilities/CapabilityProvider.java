// Stand-in for Forge 47.4.0's CapabilityProvider (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import java.util.List;
import java.util.Map;

/**
 * Base of Entity, ItemStack, Level and BlockEntity in Forge. {@link #gatherCapabilities()} posts
 * {@link AttachCapabilitiesEvent} (Entity's constructor calls it); if a subclass never did, the first look-up does.
 */
public abstract class CapabilityProvider<B extends ICapabilityProviderImpl<B>> implements ICapabilityProviderImpl<B> {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> providers;
    private List<Runnable> listeners = List.of();
    private boolean gathering;
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    protected final void gatherCapabilities() {
        if (providers != null || gathering) return;
        gathering = true;
        try {
            @SuppressWarnings("unchecked")
            AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
            MinecraftForge.EVENT_BUS.post(event);
            // Map.copyOf keeps no iteration order, so if two providers answer the same capability,
            // which one getCapability returns is arbitrary in this stub, whereas Forge's
            // dispatcher asks providers in the order they were attached.
            providers = Map.copyOf(event.getCapabilities());
            listeners = List.copyOf(event.getListeners());
        } finally {
            gathering = false;
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        gatherCapabilities();
        if (!valid || providers == null) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> ret = p.getCapability(cap, side);
            if (ret != null && ret.isPresent()) return ret;
        }
        return LazyOptional.empty();
    }

    @Override
    public void invalidateCaps() {
        valid = false;
        listeners.forEach(Runnable::run);
    }

    @Override
    public void reviveCaps() { valid = true; }

    /** The NBT of every attached serializable capability, by its key (Entity saves it under "ForgeCaps"). */
    @SuppressWarnings("unchecked")
    protected final CompoundTag serializeCaps() {
        gatherCapabilities();
        CompoundTag tag = new CompoundTag();
        if (providers != null) providers.forEach((key, p) -> {
            if (p instanceof INBTSerializable<?> s) tag.m_128365_(key.toString(), ((INBTSerializable<net.minecraft.nbt.Tag>) s).serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        gatherCapabilities();
        if (providers != null) providers.forEach((key, p) -> {
            if (p instanceof INBTSerializable<?> s && tag.m_128441_(key.toString()))
                ((INBTSerializable<net.minecraft.nbt.Tag>) s).deserializeNBT(tag.m_128423_(key.toString()));
        });
    }
}
