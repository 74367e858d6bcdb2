// Stand-in for Minecraft 1.20.1's DimensionDataStorage (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data kept in memory for the life of the server (the stand-in writes no save files). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** computeIfAbsent */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        // The load function is never called here; the real storage loads saved files with it.
        return (T) cache.computeIfAbsent(name, n -> create.get());
    }
}
