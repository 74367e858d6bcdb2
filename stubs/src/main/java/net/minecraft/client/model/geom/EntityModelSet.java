// Stand-in for Minecraft 1.20.1's EntityModelSet (host), not the real class: only the members this mod uses.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Layer definitions by location; the client host fills it from the registered layer definitions. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /** Host: what the resource reload would put here (Forge's RegisterLayerDefinitions step). */
    public void put(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    /** bakeLayer; vanilla layers have no JSON-free definition here, so they bake to an empty part. */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition != null) return definition.m_171564_();
        // Vanilla throws for every missing layer, minecraft namespace included.
        if ("minecraft".equals(layer.m_171123_().m_135827_())) return new ModelPart(Map.of());
        throw new IllegalArgumentException("No model for layer " + layer);
    }
}
