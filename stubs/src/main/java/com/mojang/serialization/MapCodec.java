// Stand-in for DataFixerUpper's MapCodec (host), not the real class: only the members this mod uses.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public class MapCodec<A> {
    private final String name;

    public MapCodec(String name) { this.name = name; }

    public String getName() { return name; }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
}
