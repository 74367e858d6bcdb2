/*
 * Builds and animates a small hovering figure for HarvestSpriteEntity. createBodyLayer describes a
 * tree of named boxes. The constructor receives the built root and keeps the seven parts that
 * m_6973_ moves. Each call of m_6973_ rewrites fields of those parts from ageInTicks, netHeadYaw
 * and headPitch. m_7695_ hands the whole tree to root, so boxes nested under a moved part go with
 * it.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.HarvestSpriteEntity;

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

public class HarvestSpriteModel extends EntityModel<HarvestSpriteEntity> {
    /**
     * HarvestSpriteRenderer passes this key to context.m_174023_ and gives the result to the
     * constructor, so it must stay distinct from HealingSpriteModel.LAYER.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("moonlight_magic", "harvest_sprite"), "main");

    /**
     * m_6973_ writes three fields of root, and m_7695_ draws the whole tree through it.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart apron;
    private final ModelPart leftSleeve;
    private final ModelPart rightSleeve;
    private final ModelPart wheatStalkA;
    private final ModelPart wheatStalkB;
    private final ModelPart wheatStalkC;

    public HarvestSpriteModel(ModelPart root) {
        // Each string below must match a name passed to m_171599_ on the root PartDefinition in
        // createBodyLayer. All seven are direct children of root there, so a rename has to be made
        // in both places.
        this.root = root;
        this.head = root.m_171324_("head");
        this.apron = root.m_171324_("apron");
        this.leftSleeve = root.m_171324_("left_sleeve");
        this.rightSleeve = root.m_171324_("right_sleeve");
        this.wheatStalkA = root.m_171324_("wheat_stalk_a");
        this.wheatStalkB = root.m_171324_("wheat_stalk_b");
        this.wheatStalkC = root.m_171324_("wheat_stalk_c");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // wisp, apron, torso, belt and head use the same texture offsets, corners and sizes as
        // wisp, robe, torso, sash and head in HealingSpriteModel. wisp, torso, scarf and belt have
        // no field, so they change only with root.
        root.m_171599_("wisp", CubeListBuilder.m_171558_()
                .m_171514_(28, 36).m_171481_(-2.5F, 20.0F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.f_171404_);

        PartDefinition apron = root.m_171599_("apron", CubeListBuilder.m_171558_()
                .m_171514_(0, 38).m_171481_(-3.5F, 15.0F, -3.0F, 7.0F, 5.0F, 6.0F),
                PartPose.f_171404_);

        // pocket is created on apron's PartDefinition rather than on root, so it is a child of
        // apron and follows the apron field set in m_6973_.
        apron.m_171599_("pocket", CubeListBuilder.m_171558_()
                .m_171514_(26, 24).m_171481_(-2.0F, 16.0F, -3.6F, 4.0F, 3.0F, 1.0F),
                PartPose.f_171404_);

        root.m_171599_("torso", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-2.5F, 11.0F, -2.0F, 5.0F, 4.0F, 4.0F),
                PartPose.f_171404_);

        root.m_171599_("scarf", CubeListBuilder.m_171558_()
                .m_171514_(42, 4).m_171481_(-3.0F, 10.0F, -2.5F, 6.0F, 1.0F, 5.0F),
                PartPose.f_171404_);

        root.m_171599_("belt", CubeListBuilder.m_171558_()
                .m_171514_(0, 24).m_171481_(-3.5F, 14.0F, -3.0F, 7.0F, 1.0F, 6.0F),
                PartPose.f_171404_);

        // head sits at (0, 11, 0), and the hat pieces below nest under it.
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(0.0F, 11.0F, 0.0F));

        head.m_171599_("hat_brim", CubeListBuilder.m_171558_()
                .m_171514_(20, 10).m_171481_(-5.0F, -1.0F, -5.0F, 10.0F, 1.0F, 10.0F),
                PartPose.m_171419_(0.0F, -4.0F, 0.0F));

        PartDefinition crownLower = head.m_171599_("hat_crown", CubeListBuilder.m_171558_()
                .m_171514_(0, 8).m_171481_(-2.5F, -2.0F, -2.5F, 5.0F, 2.0F, 5.0F),
                PartPose.m_171419_(0.0F, -5.0F, 0.0F));

        // hat_tip hangs from hat_crown, which hangs from head, so the offsets stack to 11 - 5 - 2
        // = 4 on the same axis. Turning head in m_6973_ carries brim, crown and tip along.
        crownLower.m_171599_("hat_tip", CubeListBuilder.m_171558_()
                .m_171514_(44, 0).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 1.0F, 3.0F),
                PartPose.m_171419_(0.0F, -2.0F, 0.0F));

        // The sleeves mirror each other: x offsets of 4.0 and -4.0, and last pose numbers of 0.12
        // and -0.12. Each hand is a child of its sleeve and follows it.
        PartDefinition leftSleeve = root.m_171599_("left_sleeve", CubeListBuilder.m_171558_()
                .m_171514_(0, 50).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.m_171423_(4.0F, 12.0F, 0.0F, -0.1F, 0.0F, 0.12F));

        leftSleeve.m_171599_("left_hand", CubeListBuilder.m_171558_()
                .m_171514_(28, 46).m_171481_(-1.0F, 6.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.f_171404_);

        PartDefinition rightSleeve = root.m_171599_("right_sleeve", CubeListBuilder.m_171558_()
                .m_171514_(14, 50).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.m_171423_(-4.0F, 12.0F, 0.0F, -0.1F, 0.0F, -0.12F));

        rightSleeve.m_171599_("right_hand", CubeListBuilder.m_171558_()
                .m_171514_(38, 46).m_171481_(-1.0F, 6.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.f_171404_);

        // The three stalks share the base height 18.5, step along x (2.2, 3.0, 3.8) and step back
        // along z (3.0, 2.8, 2.6). Their fourth and sixth pose numbers reappear as the constant
        // terms for these stalks in m_6973_, so edit both places together.
        PartDefinition stalkA = root.m_171599_("wheat_stalk_a", CubeListBuilder.m_171558_()
                .m_171514_(36, 24).m_171481_(0.0F, -9.0F, 0.0F, 1.0F, 9.0F, 1.0F),
                PartPose.m_171423_(2.2F, 18.5F, 3.0F, -0.2F, 0.0F, 0.35F));

        stalkA.m_171599_("wheat_ear_a", CubeListBuilder.m_171558_()
                .m_171514_(48, 36).m_171481_(-0.5F, -10.5F, -0.5F, 2.0F, 2.0F, 2.0F),
                PartPose.f_171404_);

        PartDefinition stalkB = root.m_171599_("wheat_stalk_b", CubeListBuilder.m_171558_()
                .m_171514_(40, 24).m_171481_(0.0F, -10.0F, 0.0F, 1.0F, 10.0F, 1.0F),
                PartPose.m_171423_(3.0F, 18.5F, 2.8F, -0.25F, 0.0F, 0.3F));

        stalkB.m_171599_("wheat_ear_b", CubeListBuilder.m_171558_()
                .m_171514_(52, 40).m_171481_(-0.5F, -11.5F, -0.5F, 2.0F, 2.0F, 2.0F),
                PartPose.f_171404_);

        PartDefinition stalkC = root.m_171599_("wheat_stalk_c", CubeListBuilder.m_171558_()
                .m_171514_(44, 24).m_171481_(0.0F, -8.0F, 0.0F, 1.0F, 8.0F, 1.0F),
                PartPose.m_171423_(3.8F, 18.5F, 2.6F, -0.15F, 0.0F, 0.25F));

        stalkC.m_171599_("wheat_ear_c", CubeListBuilder.m_171558_()
                .m_171514_(48, 48).m_171481_(-0.5F, -9.5F, -0.5F, 2.0F, 2.0F, 2.0F),
                PartPose.f_171404_);

        // Both leaves hang from stalkB, at -7.0 and -5.5, with opposite-signed last angles (0.55
        // and -0.45). leaf_b's box starts at -3.0 where leaf_a's starts at 0.0.
        stalkB.m_171599_("wheat_leaf_a", CubeListBuilder.m_171558_()
                .m_171514_(52, 52).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 1.0F, 1.0F),
                PartPose.m_171423_(0.5F, -7.0F, 0.0F, 0.0F, 0.0F, 0.55F));

        stalkB.m_171599_("wheat_leaf_b", CubeListBuilder.m_171558_()
                .m_171514_(48, 54).m_171481_(-3.0F, 0.0F, 0.0F, 3.0F, 1.0F, 1.0F),
                PartPose.m_171423_(0.5F, -5.5F, 0.0F, 0.0F, 0.0F, -0.45F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Every field is assigned rather than added to, so each pose depends only on this call's
     * arguments and nothing builds up between calls. In each term, the factor on ageInTicks sets
     * the rate and the trailing factor scales the result.
     */
    @Override
    public void m_6973_(HarvestSpriteEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // These three root lines match the ones in HealingSpriteModel.m_6973_ (rates 0.055, 0.028,
        // 0.023). Change both to keep the two sprites moving alike.
        float bob = Mth.m_14031_(ageInTicks * 0.055F) * 1.5F;
        this.root.f_104201_ = bob;
        this.root.f_104205_ = Mth.m_14031_(ageInTicks * 0.028F) * 0.015F;
        this.root.f_104203_ = Mth.m_14031_(ageInTicks * 0.023F) * 0.012F;

        // The head angles are converted from degrees with π/180 and damped to 35%. A yaw of 40
        // gives 40 × 0.01745 × 0.35 ≈ 0.244. Pitch also gets a small age-driven term.
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.35F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.35F + Mth.m_14031_(ageInTicks * 0.02F) * 0.03F;

        // The right sleeve adds π to the argument, so at the same rate 0.04 the two sleeves are
        // computed half a turn apart around a shared 0.05.
        this.leftSleeve.f_104203_ = 0.05F + Mth.m_14031_(ageInTicks * 0.04F) * 0.04F;
        this.rightSleeve.f_104203_ = 0.05F + Mth.m_14031_(ageInTicks * 0.04F + (float) Math.PI) * 0.04F;
        // Left is 0.12 plus the term and right is -0.12 minus the same term, so the pair stays
        // mirrored around the angles the sleeves were built with.
        this.leftSleeve.f_104205_ = 0.12F + Mth.m_14031_(ageInTicks * 0.031F) * 0.02F;
        this.rightSleeve.f_104205_ = -0.12F - Mth.m_14031_(ageInTicks * 0.031F) * 0.02F;

        // The stalks share the rates 0.033 and 0.041 but add 0, 1.7 and 3.4 to the argument, so
        // their values differ at any moment.
        this.wheatStalkA.f_104203_ = -0.2F + Mth.m_14031_(ageInTicks * 0.033F) * 0.03F;
        this.wheatStalkA.f_104205_ = 0.35F + Mth.m_14031_(ageInTicks * 0.041F) * 0.02F;

        this.wheatStalkB.f_104203_ = -0.25F + Mth.m_14031_(ageInTicks * 0.033F + 1.7F) * 0.03F;
        this.wheatStalkB.f_104205_ = 0.30F + Mth.m_14031_(ageInTicks * 0.041F + 1.7F) * 0.02F;

        this.wheatStalkC.f_104203_ = -0.15F + Mth.m_14031_(ageInTicks * 0.033F + 3.4F) * 0.03F;
        this.wheatStalkC.f_104205_ = 0.25F + Mth.m_14031_(ageInTicks * 0.041F + 3.4F) * 0.02F;

        // The apron gets a single field here (rate 0.03, factor 0.012), and its child pocket
        // follows.
        this.apron.f_104205_ = Mth.m_14031_(ageInTicks * 0.03F) * 0.012F;
    }

    /**
     * Draws the tree once through root, passing light, overlay and color through unchanged.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
