// Stand-in for Minecraft 1.20.1's HumanoidModel (host), not the real class: only the members this mod uses.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Keeps the baked root whole (the vanilla humanoid layer has no definition in the stand-in). */
public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    private final ModelPart root;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    @Override protected Iterable<ModelPart> m_5607_() { return List.of(); }
    @Override protected Iterable<ModelPart> m_5608_() { return List.of(root); }

    /**
     * Empty here; vanilla poses head and limbs.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
