// Stand-in for Forge 47.4.0's RegisterKeyMappingsEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keys = new ArrayList<>();

    public void register(KeyMapping key) { keys.add(key); }

    /** Host: the mappings registered, for the client's key list. */
    public List<KeyMapping> getKeyMappings() { return keys; }
}
