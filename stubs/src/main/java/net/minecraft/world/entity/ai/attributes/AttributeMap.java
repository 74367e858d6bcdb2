// Stand-in for Minecraft 1.20.1's AttributeMap (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** An entity's attributes, made from its type's supplier on first use. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /** getInstance */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(a));
    }


    /** getValue: the supplier's default for an attribute the entity lacks. */
    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        // A missing attribute gives its default here; vanilla throws IllegalArgumentException.
        return instance != null ? instance.m_22135_() : attribute.m_22082_();
    }
}
