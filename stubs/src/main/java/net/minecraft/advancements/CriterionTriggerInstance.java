// Stand-in for Minecraft 1.20.1's CriterionTriggerInstance (host), not the real class: only the members this mod uses.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    /** getCriterion */
    ResourceLocation m_7294_();

    /** serializeToJson */
    JsonObject m_7683_(SerializationContext context);
}
