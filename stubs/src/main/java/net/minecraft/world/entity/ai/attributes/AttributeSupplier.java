// Stand-in for Minecraft 1.20.1's AttributeSupplier (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** The attributes an entity type starts with, and their base values. */
public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }

    /** createInstance: a fresh copy of the attribute, or null if the type does not have it. */
    @Nullable
    public AttributeInstance m_22250_(Attribute attribute) {
        AttributeInstance proto = instances.get(attribute);
        if (proto == null) return null;
        AttributeInstance copy = new AttributeInstance(attribute);
        copy.m_22102_(proto);
        return copy;
    }

    /** builder */ public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();

        /** add */ public Builder m_22266_(Attribute attribute) { builder.put(attribute, new AttributeInstance(attribute)); return this; }
        /** add */ public Builder m_22268_(Attribute attribute, double value) {
            // In vanilla, changing a built supplier's prototypes throws
            // UnsupportedOperationException. This stub leaves them changeable.
            AttributeInstance instance = new AttributeInstance(attribute);
            instance.m_22100_(value);
            builder.put(attribute, instance);
            return this;
        }
        /** build */ public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); }
    }
}
