// Stand-in for Minecraft 1.20.1's Holder (host), not the real class: only the members this mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value */ T m_203334_();

    /** A registered value with its key (the real one is bound later by its registry; here both are given at once). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        /** Host-side factory (the real registry builds and binds its references itself). */
        public static <T> Reference<T> hostOf(ResourceKey<T> key, T value) { return new Reference<>(key, value); }
        /** value */ @Override public T m_203334_() { return value; }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
