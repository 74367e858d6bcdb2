// Stand-in for Minecraft 1.20.1's AbstractCriterionTriggerInstance (host), not the real class: only the members this mod uses.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    private final ContextAwarePredicate player;

    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        // Drops the criterion id, which vanilla stores.
        this.player = player;
    }

    /** serializeToJson: the player condition is always ANY here, which vanilla leaves out. */
    @Override
    public JsonObject m_7683_(SerializationContext context) { return new JsonObject(); }
}
