// Stand-in for Minecraft 1.20.1's PartDefinition (host), not the real class: only the members this mod uses.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Baking walks the child tree in insertion order and applies each part's pose; the texture size is
 * passed along but otherwise unused.
 */
public class PartDefinition {
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(PartPose partPose) {
        this.partPose = partPose;
    }

    /** addOrReplaceChild */ public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        // The cubes argument is dropped here, unlike Minecraft, which keeps them and bakes them
        // into the part.
        PartDefinition child = new PartDefinition(pose);
        children.put(name, child);
        return child;
    }

    /** bake */ public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(texWidth, texHeight)));
        ModelPart part = new ModelPart(baked);
        part.m_171322_(partPose);
        return part;
    }
}
