/*
 * Builds and animates a HealingSpriteEntity figure from boxes that createBodyLayer adds directly
 * to the root, with no nesting. The constructor keeps the seven it moves, and each m_6973_ call
 * sets their fields from ageInTicks and the head angles. Body boxes and root and head motion match
 * HarvestSpriteModel. Mirrored pairs driven by two shared values, plus heart and ribbon motion,
 * are what differ.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.HealingSpriteEntity;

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

public class HealingSpriteModel extends EntityModel<HealingSpriteEntity> {
    /**
     * HealingSpriteRenderer passes this key to context.m_174023_ to obtain the root given to the
     * constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("moonlight_magic", "healing_sprite"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart heart;
    private final ModelPart ribbon;
    private final ModelPart leftWingUpper;
    private final ModelPart rightWingUpper;
    private final ModelPart leftWingLower;
    private final ModelPart rightWingLower;

    public HealingSpriteModel(ModelPart root) {
        // Each string must match a name created on root in createBodyLayer, so rename both places
        // together.
        this.root = root;
        this.head = root.m_171324_("head");
        this.heart = root.m_171324_("heart");
        this.ribbon = root.m_171324_("ribbon");
        this.leftWingUpper = root.m_171324_("left_wing_upper");
        this.rightWingUpper = root.m_171324_("right_wing_upper");
        this.leftWingLower = root.m_171324_("left_wing_lower");
        this.rightWingLower = root.m_171324_("right_wing_lower");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // wisp, robe, torso, sash and head copy the offsets and sizes of HarvestSpriteModel's
        // wisp, apron, torso, belt and head.
        root.m_171599_("wisp", CubeListBuilder.m_171558_()
                .m_171514_(28, 36).m_171481_(-2.5F, 20.0F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.f_171404_);

        root.m_171599_("robe", CubeListBuilder.m_171558_()
                .m_171514_(0, 38).m_171481_(-3.5F, 15.0F, -3.0F, 7.0F, 5.0F, 6.0F),
                PartPose.f_171404_);

        root.m_171599_("torso", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-2.5F, 11.0F, -2.0F, 5.0F, 4.0F, 4.0F),
                PartPose.f_171404_);

        root.m_171599_("sash", CubeListBuilder.m_171558_()
                .m_171514_(0, 24).m_171481_(-3.5F, 14.0F, -3.0F, 7.0F, 1.0F, 6.0F),
                PartPose.f_171404_);

        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(0.0F, 11.0F, 0.0F));

        root.m_171599_("heart", CubeListBuilder.m_171558_()
                .m_171514_(28, 0).m_171481_(-2.5F, 10.0F, -4.0F, 5.0F, 5.0F, 1.0F),
                PartPose.f_171404_);

        // Each right piece negates its left partner's x offset and its fifth and sixth pose
        // numbers, and its box starts at -4.0 or -3.0 where the left starts at 0.0. m_6973_ reuses
        // those numbers as centres.
        root.m_171599_("left_wing_upper", CubeListBuilder.m_171558_()
                .m_171514_(28, 24).m_171481_(0.0F, -6.0F, 0.0F, 4.0F, 6.0F, 1.0F),
                PartPose.m_171423_(0.8F, 11.0F, 2.6F, 0.0F, -0.35F, 0.45F));

        root.m_171599_("right_wing_upper", CubeListBuilder.m_171558_()
                .m_171514_(40, 24).m_171481_(-4.0F, -6.0F, 0.0F, 4.0F, 6.0F, 1.0F),
                PartPose.m_171423_(-0.8F, 11.0F, 2.6F, 0.0F, 0.35F, -0.45F));

        root.m_171599_("left_wing_lower", CubeListBuilder.m_171558_()
                .m_171514_(28, 31).m_171481_(0.0F, -4.0F, 0.0F, 3.0F, 4.0F, 1.0F),
                PartPose.m_171423_(0.8F, 13.5F, 2.4F, 0.0F, -0.3F, 0.75F));

        root.m_171599_("right_wing_lower", CubeListBuilder.m_171558_()
                .m_171514_(52, 31).m_171481_(-3.0F, -4.0F, 0.0F, 3.0F, 4.0F, 1.0F),
                PartPose.m_171423_(-0.8F, 13.5F, 2.4F, 0.0F, 0.3F, -0.75F));

        root.m_171599_("ribbon", CubeListBuilder.m_171558_()
                .m_171514_(44, 0).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 8.0F, 1.0F),
                PartPose.m_171419_(0.0F, 10.0F, 3.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Every field is assigned fresh each call, so the pose depends only on ageInTicks, netHeadYaw
     * and headPitch.
     */
    @Override
    public void m_6973_(HealingSpriteEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // The root and head lines match HarvestSpriteModel.m_6973_. A headPitch of -20 gives -20 ×
        // 0.01745 × 0.35 ≈ -0.122 before the age term.
        this.root.f_104201_ = Mth.m_14031_(ageInTicks * 0.055F) * 1.5F;
        this.root.f_104205_ = Mth.m_14031_(ageInTicks * 0.028F) * 0.015F;
        this.root.f_104203_ = Mth.m_14031_(ageInTicks * 0.023F) * 0.012F;

        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.35F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.35F + Mth.m_14031_(ageInTicks * 0.02F) * 0.03F;

        // Both values run at rate 0.12, twice the largest other rate in this method (0.06).
        // flapStagger adds 1.1 to the argument, so the lower pieces are computed ahead of the
        // upper ones.
        float flapPhase = Mth.m_14031_(ageInTicks * 0.12F);
        float flapStagger = Mth.m_14031_(ageInTicks * 0.12F + 1.1F);

        // Each right value is the negation of its left partner, so the pairs stay mirrored. With
        // flapPhase at 1, the left upper gets 0.63 and -0.27, and the right gets -0.63 and 0.27.
        this.leftWingUpper.f_104205_ = 0.45F + flapPhase * 0.18F;
        this.rightWingUpper.f_104205_ = -0.45F - flapPhase * 0.18F;
        this.leftWingUpper.f_104204_ = -0.35F + flapPhase * 0.08F;
        this.rightWingUpper.f_104204_ = 0.35F - flapPhase * 0.08F;

        // With flapStagger at 1, the left lower gets 0.88 and the right gets -0.88.
        this.leftWingLower.f_104205_ = 0.75F + flapStagger * 0.13F;
        this.rightWingLower.f_104205_ = -0.75F - flapStagger * 0.13F;

        this.heart.f_104201_ = Mth.m_14031_(ageInTicks * 0.06F) * 0.35F;
        this.heart.f_104205_ = Mth.m_14031_(ageInTicks * 0.04F) * 0.06F;

        // The ribbon's first field centres on 0.08 and its second on zero.
        this.ribbon.f_104203_ = 0.08F + Mth.m_14031_(ageInTicks * 0.05F) * 0.06F;
        this.ribbon.f_104205_ = Mth.m_14031_(ageInTicks * 0.04F) * 0.05F;
    }

    /**
     * Draws all boxes once through root, passing light, overlay and color through unchanged.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
