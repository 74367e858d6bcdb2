// Stand-in for Minecraft 1.20.1's CriterionTrigger (host), not the real class: only the members this mod uses.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    /** getId */
    ResourceLocation m_7295_();

    /** createInstance */
    T m_5868_(JsonObject json, DeserializationContext context);
}
