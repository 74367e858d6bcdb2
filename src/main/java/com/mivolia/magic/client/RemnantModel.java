/*
 * Defines and animates the model for RemnantEntity: body and head boxes on a 64×64 texture, both
 * direct children of root. m_6973_ tilts body from the limb swing values and zeroes the head's yaw
 * on each call. m_7695_ draws through root.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.RemnantEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class RemnantModel extends EntityModel<RemnantEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("moonlight_magic", "remnant"), "main");

    // Flat single-box body + head. No arms; this model only has walking animation.
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;

    public RemnantModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body pivot at y 24 lies on the box's y 0 edge, so the x rotation from m_6973_ pivots
        // it about that edge.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-3.0F, -9.0F, -3.0F, 6.0F, 9.0F, 6.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // The head pivot at y 15 equals the body's top (24 - 9), but head is a sibling of body,
        // not its child, so it does not follow the body's tilt.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-2.5F, -4.0F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.m_171419_(0.0F, 15.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(RemnantEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Only walk animation: the body rocks with the limb swing, the head stays fixed.
        float swing = Mth.m_14089_(limbSwing * 0.6F) * 0.25F * limbSwingAmount;
        // The tilt is 0 whenever limbSwingAmount is 0; 0.6 sets the rate and 0.25 the scale, so
        // limbSwingAmount 0.5 gives 0.125 times the m_14089_ value.
        this.body.f_104203_ = swing;
        // Reset on every call, so netHeadYaw and headPitch have no effect.
        this.head.f_104204_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
