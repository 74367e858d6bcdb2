// Stand-in for Forge 47.4.0's NonNullConsumer (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
