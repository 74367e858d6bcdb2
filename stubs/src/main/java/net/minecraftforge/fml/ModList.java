// Stand-in for Forge 47.4.0's ModList (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** The stand-ins this host ships (the game, Forge, Patchouli's API), then each mod the loader loads. */
    private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "forge", "patchouli"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modTarget) { return loaded.contains(modTarget); }

    /** Host: the loader found this mod. */
    public void addLoaded(String modId) { loaded.add(modId); }
}
