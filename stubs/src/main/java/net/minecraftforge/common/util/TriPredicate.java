// Stand-in for Forge 47.4.0's TriPredicate (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface TriPredicate<T, U, V> {
    boolean test(T t, U u, V v);
}
