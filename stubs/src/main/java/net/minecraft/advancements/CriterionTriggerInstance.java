// Stand-in for Minecraft 1.20.1's CriterionTriggerInstance (host), not the real class: only the members this mod uses.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.SerializationContext;

public interface CriterionTriggerInstance {
    /** serializeToJson */
    JsonObject m_7683_(SerializationContext context);
}
