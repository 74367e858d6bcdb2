// Stand-in for Minecraft 1.20.1's ItemCooldowns (host), not the real class: only the members this mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Cooldown end tick per item, counted by {@link #m_41518_()} (the player's tick). */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    /** tick */
    public void m_41518_() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return endTicks.containsKey(item);
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }
}
