// Stand-in for Forge 47.4.0's NonNullFunction (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
