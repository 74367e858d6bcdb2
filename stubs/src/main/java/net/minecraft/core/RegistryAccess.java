// Stand-in for Minecraft 1.20.1's RegistryAccess (host), not the real class: only the members this mod uses.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.ForgeRegistry;

/** Every registry of the stand-in is a process-wide ForgeRegistry, so one view serves the whole server. */
public interface RegistryAccess {
    /** The one host view: registries by key, made empty on first request (data-driven ones stay empty). */
    RegistryAccess HOST = new RegistryAccess() { };

    /** registry */ @SuppressWarnings("unchecked")
    default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.of(ForgeRegistry.byKey((ResourceKey<? extends Registry<E>>) (ResourceKey<?>) key));
    }
    /** registryOrThrow */ default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
