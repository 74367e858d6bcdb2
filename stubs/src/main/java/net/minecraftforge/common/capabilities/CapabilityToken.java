// Stand-in for Forge 47.4.0's CapabilityToken (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Subclass it anonymously ({@code new CapabilityToken<Foo>(){}}) so the type argument can be read back. */
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return t instanceof Class<?> c ? c.getName() : t.getTypeName();
    }
}
