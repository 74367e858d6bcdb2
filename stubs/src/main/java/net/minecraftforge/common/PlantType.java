// Stand-in for Forge 47.4.0's PlantType (host), not the real class: only the members this mod uses.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlantType {
    private static final Map<String, PlantType> VALUES = new ConcurrentHashMap<>();

    public static final PlantType PLAINS = get("plains");
    public static final PlantType NETHER = get("nether");
    public static final PlantType CROP = get("crop");

    private final String name;

    private PlantType(String name) { this.name = name; }

    /**
     * No name check here; Forge rejects names with invalid characters.
     */
    public static PlantType get(String name) { return VALUES.computeIfAbsent(name, PlantType::new); }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
