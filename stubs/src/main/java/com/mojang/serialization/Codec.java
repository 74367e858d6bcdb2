// Stand-in for DataFixerUpper's Codec (host), not the real class: only the members this mod uses.
package com.mojang.serialization;

/**
 * The stand-in's codecs describe a shape (field names) only: the host loads no data files that would be decoded
 * with them.
 */
public interface Codec<A> {
    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name); }

    /**
     * Ignores defaultValue, which DFU returns for absent fields.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name); }

    static Codec<Float> floatRange(float minInclusive, float maxInclusive) { return named("float[" + minInclusive + ", " + maxInclusive + "]"); }

    static <A> Codec<A> unit(A value) { return named("unit"); }

    /** Host: a codec that is only its description. */
    static <A> Codec<A> named(String description) {
        return new Codec<>() {
            @Override
            public String toString() { return "Codec[" + description + "]"; }
        };
    }
}
