// Stand-in for DataFixerUpper's RecordCodecBuilder (host), not the real class: only the members this mod uses.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Collects a record codec's field names and getters; {@link #create} gives a codec describing them. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    private final List<String> fields;
    private final Function<O, F> getter;

    private RecordCodecBuilder(List<String> fields, Function<O, F> getter) {
        this.fields = fields;
        this.getter = getter;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(codec.getName()), getter);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = unbox(builder.apply(new Instance<>()));
        // DataFixerUpper's create gives a codec that encodes and decodes the record; this stub's
        // codec does neither and only names the collected fields in order, as in "Codec[record [a,
        // b, c]]".
        return Codec.named("record " + b.fields);
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) { return new RecordCodecBuilder<>(List.of(), o -> a); }

        @Override
        public <T1, T2, T3, R> App<RecordCodecBuilder.Mu<O>, R> ap3(App<RecordCodecBuilder.Mu<O>, Function3<T1, T2, T3, R>> func,
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            RecordCodecBuilder<O, Function3<T1, T2, T3, R>> f = unbox(func);
            RecordCodecBuilder<O, T1> a = unbox(t1);
            RecordCodecBuilder<O, T2> b = unbox(t2);
            RecordCodecBuilder<O, T3> c = unbox(t3);
            List<String> all = new ArrayList<>(a.fields);
            all.addAll(b.fields);
            all.addAll(c.fields);
            return new RecordCodecBuilder<>(List.copyOf(all), o -> f.getter.apply(o).apply(a.getter.apply(o), b.getter.apply(o), c.getter.apply(o)));
        }
    }
}
