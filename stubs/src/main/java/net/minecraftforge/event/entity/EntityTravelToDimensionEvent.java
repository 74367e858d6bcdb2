// Stand-in for Forge 47.4.0's EntityTravelToDimensionEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    /**
     * Dimension argument is dropped; Forge exposes it via getDimension.
     */
    public EntityTravelToDimensionEvent(Entity entity, ResourceKey<Level> dimension) { super(entity); }
}
