// Stand-in for Forge 47.4.0's RegistryObject (host), not the real class: only the members this mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Supplier;

/** A reference to a registry entry, filled when the host posts the register step for its registry. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() { return name; }

    public boolean isPresent() { return value != null; }

    @SuppressWarnings("unchecked")
    void updateReference() {
        ForgeRegistry<?> registry = ForgeRegistry.byKey((ResourceKey<Registry<Object>>) registryKey);
        value = registry.containsKey(name) ? (T) registry.getValue(name) : null;
    }

    @Override
    public String toString() { return "RegistryObject[" + name + "]"; }
}
