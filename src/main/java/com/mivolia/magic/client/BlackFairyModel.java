/*
 * Builds a mesh of named parts on a 64x64 texture and poses it each frame from walk inputs, age
 * and a stored charge value. createBodyLayer defines the parts, and the constructor looks up nine
 * of them by the same names, so a rename on one side must be matched on the other. setCharge
 * stores a value that m_6973_ reads to add fixed offsets to the head, arms, legs and cape on top
 * of the walk and idle terms. m_7695_ passes all of its arguments on to root.m_104306_.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.BlackFairyEntity;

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

/**
 * The Black Fairy's hand-built, procedurally-animated model.
 *
 * <p>A hooded, robed figure with a cape, a tattered skirt and a staff; the
 * charge value raises her arms and lifts the cape.</p>
 */
public class BlackFairyModel extends EntityModel<BlackFairyEntity> {
    /**
     * The renderer passes this key to context.m_174023_ to get the root part that the constructor
     * receives.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("moonlight_magic", "black_fairy"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart skirt;
    private final ModelPart cape;
    private final ModelPart staff;
    /**
     * Pose input read by m_6973_. The renderer sets it through setCharge just before calling its
     * superclass's m_7392_, so it holds the value for the fairy currently being drawn.
     */
    private float charge;

    public BlackFairyModel(ModelPart root) {
        this.root = root;
        // Each name must match a part added directly under the mesh root in createBodyLayer.
        // Children such as hood_point, bracer, the tatters and staff_crystal are not looked up
        // here and are reached only through their parents.
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
        this.skirt = root.m_171324_("skirt");
        this.cape = root.m_171324_("cape");
        this.staff = root.m_171324_("staff");
    }

    public void setCharge(float value) {
        // The stored value scales every charge offset in m_6973_. For example, at 0.5 each arm
        // gets -0.725 added and the cape gets 0.175.
        this.charge = Mth.m_14036_(value, 0.0F, 1.0F);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head pivot sits 2 units below the origin, at the same height as the cape's pivot.
        // Its child hood_point is pivoted at y -8, the top of the 8-unit head cube.
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, 2.0F, 0.0F));
        head.m_171599_("hood_point", CubeListBuilder.m_171558_()
                .m_171514_(0, 48).m_171481_(-1.5F, -3.0F, 0.5F, 3.0F, 3.0F, 2.0F), PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-4.0F, 2.0F, -2.0F, 8.0F, 10.0F, 4.0F), PartPose.f_171404_);
        PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(32, 0).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(-5.0F, 4.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(48, 0).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.m_171419_(5.0F, 4.0F, 0.0F));
        rightArm.m_171599_("bracer", CubeListBuilder.m_171558_()
                .m_171514_(10, 48).m_171481_(-2.5F, 6.0F, -2.5F, 5.0F, 2.0F, 5.0F), PartPose.f_171404_);
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(24, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(40, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        PartDefinition skirt = root.m_171599_("skirt", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-5.0F, 0.0F, -3.0F, 10.0F, 8.0F, 6.0F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        skirt.m_171599_("tatter_a", CubeListBuilder.m_171558_()
                .m_171514_(0, 56).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 4.0F, 1.0F), PartPose.m_171419_(-4.0F, 8.0F, -2.5F));
        skirt.m_171599_("tatter_b", CubeListBuilder.m_171558_()
                .m_171514_(4, 56).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 5.0F, 1.0F), PartPose.m_171419_(1.0F, 8.0F, 2.5F));
        skirt.m_171599_("tatter_c", CubeListBuilder.m_171558_()
                .m_171514_(8, 56).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F), PartPose.m_171419_(3.5F, 8.0F, -1.0F));
        root.m_171599_("cape", CubeListBuilder.m_171558_()
                .m_171514_(32, 32).m_171481_(-5.0F, 0.0F, 0.0F, 10.0F, 14.0F, 1.0F), PartPose.m_171419_(0.0F, 2.0F, 2.5F));
        // shoulder_pad and pouch have no field and are not touched in m_6973_, so they keep the
        // pose given here.
        root.m_171599_("shoulder_pad", CubeListBuilder.m_171558_()
                .m_171514_(40, 48).m_171481_(4.0F, 2.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.f_171404_);
        root.m_171599_("pouch", CubeListBuilder.m_171558_()
                .m_171514_(30, 48).m_171481_(4.5F, 10.0F, 1.0F, 3.0F, 3.0F, 2.0F), PartPose.f_171404_);
        // The staff starts with 0.18 as its last rotation value. m_6973_ rebuilds that same 0.18
        // each frame and adds body sway, so the tilt is kept while the staff follows the body.
        PartDefinition staff = root.m_171599_("staff", CubeListBuilder.m_171558_()
                .m_171514_(56, 32).m_171481_(-1.0F, -10.0F, 0.0F, 2.0F, 26.0F, 2.0F),
                PartPose.m_171423_(6.0F, 0.0F, 4.5F, 0.0F, 0.0F, 0.18F));
        staff.m_171599_("staff_crystal", CubeListBuilder.m_171558_()
                .m_171514_(12, 56).m_171481_(-1.0F, -12.0F, 0.0F, 2.0F, 2.0F, 2.0F), PartPose.f_171404_);
        // All UV offsets above fall inside this 64x64 sheet, with the small extras packed into
        // rows 48 and 56.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(BlackFairyEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // The legs use walk and walk plus pi, so they swing in opposite phase, and each arm takes
        // the phase of the opposite leg. Every stride term is scaled by limbSwingAmount, so
        // standing still (swing 0) zeroes them.
        float walk = limbSwing * 0.6662F;
        float swing = limbSwingAmount;
        this.rightLeg.f_104203_ = Mth.m_14089_(walk) * 1.25F * swing;
        this.leftLeg.f_104203_ = Mth.m_14089_(walk + (float) Math.PI) * 1.25F * swing;
        this.rightArm.f_104203_ = Mth.m_14089_(walk + (float) Math.PI) * 0.55F * swing;
        this.leftArm.f_104203_ = Mth.m_14089_(walk) * 0.55F * swing;
        this.rightArm.f_104205_ = -0.04F;
        this.leftArm.f_104205_ = 0.04F;
        // Slow idle sway driven by ageInTicks. The staff lines at the end read these body values,
        // so they must be set before those lines.
        this.body.f_104203_ = Mth.m_14031_(ageInTicks * 0.04F) * 0.015F;
        this.body.f_104205_ = Mth.m_14031_(ageInTicks * 0.031F) * 0.012F;
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Pitch arrives in degrees and is converted to radians, then tipped by up to -0.22 as
        // charge rises.
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) - 0.22F * charge;
        this.head.f_104205_ = Mth.m_14031_(ageInTicks * 0.03F) * 0.01F;
        // These offsets are added after the walk terms were assigned above, so they stack on the
        // stride. At charge 1 with no walking, each arm's f_104203_ ends at -1.45, and the right
        // arm's f_104205_ goes from -0.04 to -0.22.
        this.rightArm.f_104203_ += -1.45F * charge;
        this.leftArm.f_104203_ += -1.45F * charge;
        this.rightArm.f_104205_ += -0.18F * charge;
        this.leftArm.f_104205_ += 0.18F * charge;
        this.rightArm.f_104204_ = -0.12F * charge;
        this.leftArm.f_104204_ = 0.12F * charge;
        this.rightLeg.f_104205_ = -0.05F * charge;
        this.leftLeg.f_104205_ = 0.05F * charge;
        // The skirt keeps a 0.02 base tilt and flutters with the stride phase only while walking.
        this.skirt.f_104203_ = 0.02F + 0.05F * swing * Mth.m_14031_(walk);
        this.skirt.f_104205_ = Mth.m_14031_(ageInTicks * 0.035F) * 0.015F;
        // Cape lift is a sum: a 0.06 base, up to 0.22 from walking, 0.35 from charge and a small
        // idle wave. At swing 0 and charge 1 it is about 0.41, plus or minus 0.02.
        this.cape.f_104203_ = 0.06F + 0.22F * swing + 0.35F * charge + Mth.m_14031_(ageInTicks * 0.045F) * 0.02F;
        this.cape.f_104205_ = Mth.m_14031_(ageInTicks * 0.03F) * 0.02F;
        // The staff takes the layer's 0.18 plus the body's sway, and copies the body's f_104203_,
        // so it leans with the body.
        this.staff.f_104205_ = 0.18F + this.body.f_104205_;
        this.staff.f_104203_ = this.body.f_104203_;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // The caller's light, overlay and color values are handed straight to the root.
        this.root.m_104306_(pose, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
