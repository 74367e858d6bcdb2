// Stand-in for Forge 47.4.0's ModList (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** The mods this stand-in hosts: the game, Forge, the mod, and the Patchouli stand-in (vazkii.patchouli.api). */
    private final Set<String> loaded = Set.of("minecraft", "forge", "moonlight_magic", "patchouli");

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modTarget) { return loaded.contains(modTarget); }
}
