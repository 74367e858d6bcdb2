// Stand-in for Forge 47.4.0's ForgeRegistry (host), not the real class: only the members this mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The one registry type of the stand-in: an id to value map with the value to id map beside it. It is both the Forge
 * view ({@link IForgeRegistry}) and the vanilla view ({@link Registry}) of one registry, so ForgeRegistries.ITEMS and
 * BuiltInRegistries.ITEM are the same object, as they share contents in the real game.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** The registry for a registry key, made empty on first request. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.m_135782_(), k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, null));
    }

    /** Like {@link #byKey} for a registry whose unknown ids resolve to a default value (a vanilla DefaultedRegistry). */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> hostDefaulted(ResourceKey<? extends Registry<V>> key, String defaultId) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.m_135782_(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, new ResourceLocation(defaultId)));
    }

    /** Every registry made so far, in the order they were made. */
    public static synchronized Collection<ForgeRegistry<?>> all() {
        return java.util.List.copyOf(REGISTRIES.values());
    }

    public synchronized void register(ResourceLocation id, V value) {
        // No lock here: Forge refuses additions to a frozen registry with IllegalStateException.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        // Forge throws IllegalArgumentException for a value registered twice; this stub throws
        // IllegalStateException.
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public V getValue(ResourceLocation id) {
        V v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Collection<V> getValues() { return Collections.unmodifiableCollection(byId.values()); }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    /** getKey */
    @Override
    public ResourceLocation m_7981_(V value) { return getKey(value); }

    /** get */
    @Override
    public V m_7745_(ResourceLocation id) { return getValue(id); }

    /** getHolder */
    @Override
    public Optional<Holder.Reference<V>> m_203636_(ResourceKey<V> valueKey) {
        V v = byId.get(valueKey.m_135782_());
        return v == null ? Optional.empty() : Optional.of(Holder.Reference.hostOf(valueKey, v));
    }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
