// Stand-in for Minecraft 1.20.1's Attribute (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    /** getDefaultValue */ public double m_22082_() { return defaultValue; }
    /** sanitizeValue */ public double m_6740_(double value) { return value; }
}
