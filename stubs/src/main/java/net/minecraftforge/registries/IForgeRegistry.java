// Stand-in for Forge 47.4.0's IForgeRegistry (host), not the real class: only the members this mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    /** The value under the id, or the registry's default value (air for blocks and items) if it has one, else null. */
    V getValue(ResourceLocation key);
}
