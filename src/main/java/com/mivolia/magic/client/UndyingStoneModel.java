/*
 * Builds the undying stone's part tree and poses it each frame. createBodyLayer defines every part
 * once for a 64 by 64 layer. The constructor takes the baked root and keeps the head, arms and
 * legs, the only parts m_6973_ writes to. m_7695_ draws from the root, so the torso, shoulders,
 * back slab and feet render at their built poses.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.common.MoonlightMagic;
import com.mivolia.magic.entity.UndyingStoneEntity;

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

public class UndyingStoneModel extends EntityModel<UndyingStoneEntity> {
    /**
     * UndyingStoneRenderer fetches the baked root for this model by this key, so createBodyLayer's
     * output must be supplied under the same key.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation(MoonlightMagic.MOD_ID, "undying_stone"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Names must match those in createBodyLayer; the feet are not fetched here because they hang
     * under the legs, not root.
     */
    public UndyingStoneModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-4.0F, -9.0F, -3.5F, 8.0F, 9.0F, 7.0F),
                PartPose.m_171419_(0.0F, -1.0F, 0.0F));
        root.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-7.0F, -14.0F, -4.0F, 14.0F, 14.0F, 8.0F),
                PartPose.m_171419_(0.0F, 13.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(31, 40).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.m_171419_(-9.0F, 1.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(48, 40).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.m_171419_(9.0F, 1.0F, 0.0F));
        // Legs keep their PartDefinitions so the feet below can attach to them, which makes each
        // foot move with its leg.
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F),
                PartPose.m_171419_(-3.0F, 13.0F, 0.0F));
        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(21, 22).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F),
                PartPose.m_171419_(3.0F, 13.0F, 0.0F));
        rightLeg.m_171599_("right_foot", CubeListBuilder.m_171558_().m_171514_(42, 27).m_171481_(-2.0F, 9.0F, -2.0F, 4.0F, 2.0F, 4.0F),
                PartPose.f_171404_);
        leftLeg.m_171599_("left_foot", CubeListBuilder.m_171558_().m_171514_(42, 34).m_171481_(-2.0F, 9.0F, -2.0F, 4.0F, 2.0F, 4.0F),
                PartPose.f_171404_);
        root.m_171599_("shoulder_right", CubeListBuilder.m_171558_().m_171514_(45, 9).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(-8.0F, 0.0F, 0.0F));
        root.m_171599_("shoulder_left", CubeListBuilder.m_171558_().m_171514_(45, 18).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(8.0F, 0.0F, 0.0F));
        root.m_171599_("back_slab", CubeListBuilder.m_171558_().m_171514_(45, 0).m_171481_(-2.0F, 0.0F, 0.0F, 4.0F, 5.0F, 3.0F),
                PartPose.m_171419_(0.0F, 1.0F, 4.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(UndyingStoneEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Inputs are halved first: limbSwing 2 and limbSwingAmount 1 give swing 1 and amount 0.5,
        // so the right leg gets Mth.m_14089_(1) * 0.4 and the left arm Mth.m_14089_(1) * 0.15.
        float swing = limbSwing * 0.5F;
        float amount = limbSwingAmount * 0.5F;
        // The right leg and left arm take swing as is, while the left leg and right arm add π to
        // it, so diagonal limbs share a phase; arms scale by 0.3 against the legs' 0.8.
        this.rightLeg.f_104203_ = Mth.m_14089_(swing) * 0.8F * amount;
        this.leftLeg.f_104203_ = Mth.m_14089_(swing + (float) Math.PI) * 0.8F * amount;
        // One model serves every entity this renderer draws, and part fields persist between
        // calls, so these and the head's two fields below are reset to 0 each time; netHeadYaw and
        // headPitch are not read.
        this.rightLeg.f_104204_ = 0;
        this.leftLeg.f_104204_ = 0;
        this.rightArm.f_104203_ = Mth.m_14089_(swing + (float) Math.PI) * 0.3F * amount;
        this.leftArm.f_104203_ = Mth.m_14089_(swing) * 0.3F * amount;
        this.head.f_104204_ = 0;
        this.head.f_104203_ = 0;
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        // Drawing from root covers the parts that have no field here; colour, light and overlay
        // values pass through unchanged.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
