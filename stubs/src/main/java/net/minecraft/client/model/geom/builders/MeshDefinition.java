// Stand-in for Minecraft 1.20.1's MeshDefinition (host), not the real class: only the members this mod uses.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(PartPose.f_171404_);

    /** getRoot */ public PartDefinition m_171576_() { return root; }
}
