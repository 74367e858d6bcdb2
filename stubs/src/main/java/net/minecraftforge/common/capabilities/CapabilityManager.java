// Stand-in for Forge 47.4.0's CapabilityManager (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new HashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return INSTANCE.get(type.getType());
    }

    @SuppressWarnings("unchecked")
    synchronized <T> Capability<T> get(String realName) {
        return (Capability<T>) providers.computeIfAbsent(realName.intern(), Capability::new);
    }
}
