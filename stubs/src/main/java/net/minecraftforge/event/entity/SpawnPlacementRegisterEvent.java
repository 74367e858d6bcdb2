// Stand-in for Forge 47.4.0's SpawnPlacementRegisterEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
    public enum Operation { AND, OR, REPLACE }

    /** Host: what was registered, by entity type (the later registration replaces, as REPLACE does). */
    public record Placement(SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {}

    private final Map<EntityType<?>, Placement> placements = new LinkedHashMap<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        placements.put(entityType, new Placement(placementType, heightmap, predicate, operation));
    }

    public Map<EntityType<?>, Placement> getPlacements() { return placements; }
}
