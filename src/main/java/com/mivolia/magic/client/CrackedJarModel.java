/*
 * Defines the cracked jar's geometry as four fixed boxes hung off one root part, on a 64×64
 * texture. The renderer bakes this from LAYER and draws the root with the caller's light, overlay
 * and color. No part moves per frame.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.CrackedJarEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** The cracked jar, built from belly, neck, rim and a broken-off shard. */
public class CrackedJarModel extends EntityModel<CrackedJarEntity> {
    /**
     * The renderer looks up this key, so createBodyLayer must be registered under the same
     * location.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("moonlight_magic", "cracked_jar"), "main");

    private final ModelPart root;

    public CrackedJarModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The belly box spans y −22 to −4 around a pivot at 24, so it covers model y 2 to 20. Its
        // texture block fills u 0–55 and v 0–31.
        root.m_171599_(
                "belly",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-7.0F, -22.0F, -7.0F, 14.0F, 18.0F, 14.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // The neck sits at pivot 2 with a box from −5 to 0, covering y −3 to 2, directly on top of
        // the belly. Its texture starts at v 34, below the belly's block.
        root.m_171599_(
                "neck",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 34)
                        .m_171481_(-4.0F, -5.0F, -4.0F, 8.0F, 5.0F, 8.0F),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));
        // The rim covers y −5 to −3, stacked right on the neck. Its texture block fills v 48–61.
        root.m_171599_(
                "rim",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 48)
                        .m_171481_(-6.0F, -2.0F, -6.0F, 12.0F, 2.0F, 12.0F),
                PartPose.m_171419_(0.0F, -3.0F, 0.0F));
        // The shard covers x 3–8, y 8–14 and z −8 to −5, so it sticks one unit out past the
        // belly's front face at z −7. Its texture at u 34 clears the neck's block, which ends at u
        // 32.
        root.m_171599_(
                "shard",
                CubeListBuilder.m_171558_()
                        .m_171514_(34, 34)
                        .m_171481_(3.0F, -16.0F, -8.0F, 5.0F, 6.0F, 3.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(
            CrackedJarEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // Parts are placed directly in createBodyLayer; nothing poses per-frame.
    }

    @Override
    public void m_7695_(
            PoseStack poseStack,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha) {
        // All four parts were added under the root, so drawing the root draws the whole jar.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
