/*
 * Builds and animates the model for MoonlightSpriteEntity on a 64×64 texture. createBodyLayer
 * declares named boxes. The constructor fetches the animated ones with m_171324_ using those same
 * names. m_6973_ reassigns their pose fields from age and head angles on each call, and m_7695_
 * draws the whole tree from root. halo is registered under head, not root, so moving or renaming a
 * part in createBodyLayer needs the matching change in the constructor.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.MoonlightSpriteEntity;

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

public class MoonlightSpriteModel extends EntityModel<MoonlightSpriteEntity> {
    /**
     * MoonlightSpriteRenderer passes this key to context.m_174023_ to get the root part handed to
     * the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("moonlight_magic", "moonlight_sprite"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftSleeve;
    private final ModelPart rightSleeve;
    private final ModelPart ribbon;
    private final ModelPart halo;

    public MoonlightSpriteModel(ModelPart root) {
        this.root = root;
        // Only parts that m_6973_ poses are kept as fields; wisp, robe, torso, collar and the two
        // cuffs are drawn through root but never posed on their own, and the cuffs are children of
        // the sleeves.
        this.head = root.m_171324_("head");
        this.leftSleeve = root.m_171324_("left_sleeve");
        this.rightSleeve = root.m_171324_("right_sleeve");
        this.ribbon = root.m_171324_("ribbon");
        // halo is a child of head in createBodyLayer, so it is fetched from head and its rotations
        // stack on the head's.
        this.halo = head.m_171324_("halo");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // These four boxes have a zero pose, so their coordinates are in root space: wisp at y
        // 20–24, robe 15–20, torso 11–15, collar 10–12.
        root.m_171599_("wisp", CubeListBuilder.m_171558_()
                        .m_171514_(28, 26).m_171481_(-2.5F, 20.0F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.f_171404_);
        root.m_171599_("robe", CubeListBuilder.m_171558_()
                        .m_171514_(0, 26).m_171481_(-3.5F, 15.0F, -3.0F, 7.0F, 5.0F, 6.0F),
                PartPose.f_171404_);
        root.m_171599_("torso", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-2.5F, 11.0F, -2.0F, 5.0F, 4.0F, 4.0F),
                PartPose.f_171404_);
        root.m_171599_("collar", CubeListBuilder.m_171558_()
                        .m_171514_(20, 16).m_171481_(-4.0F, 10.0F, -3.0F, 8.0F, 2.0F, 6.0F),
                PartPose.f_171404_);

        // The head pivot at y 11 matches the torso's top edge; the halo's 14×14×1 box sits at z 4,
        // behind the head box, which ends at z 2.
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(0.0F, 11.0F, 0.0F));
        head.m_171599_("halo", CubeListBuilder.m_171558_()
                .m_171514_(18, 0).m_171481_(-7.0F, -9.0F, 4.0F, 14.0F, 14.0F, 1.0F), PartPose.f_171404_);

        // Sleeves pivot at x ±4.5, y 12 and mirror each other: the same -0.12 x tilt and opposite
        // ±0.12 z tilts; each cuff starts at y 6 of its 7-unit sleeve, covering the lower end.
        PartDefinition leftSleeve = root.m_171599_("left_sleeve", CubeListBuilder.m_171558_()
                        .m_171514_(0, 40).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.m_171423_(4.5F, 12.0F, 0.0F, -0.12F, 0.0F, 0.12F));
        PartDefinition rightSleeve = root.m_171599_("right_sleeve", CubeListBuilder.m_171558_()
                        .m_171514_(14, 40).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.m_171423_(-4.5F, 12.0F, 0.0F, -0.12F, 0.0F, -0.12F));
        leftSleeve.m_171599_("left_cuff", CubeListBuilder.m_171558_()
                .m_171514_(28, 40).m_171481_(-2.0F, 6.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.f_171404_);
        rightSleeve.m_171599_("right_cuff", CubeListBuilder.m_171558_()
                .m_171514_(46, 40).m_171481_(-2.0F, 6.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.f_171404_);

        // The ribbon box starts at its pivot (0, 10, 2.5) and runs 9 units along y, so the
        // rotations from m_6973_ swing it about that end.
        root.m_171599_("ribbon", CubeListBuilder.m_171558_()
                        .m_171514_(0, 52).m_171481_(0.0F, 0.0F, 0.0F, 1.0F, 9.0F, 1.0F),
                PartPose.m_171419_(0.0F, 10.0F, 2.5F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(MoonlightSpriteEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Assigns, not adds to, root's offset and two tilts on each call; the distinct rates
        // 0.055, 0.028 and 0.023 keep the three motions out of step, with amplitude 1.5 for the
        // offset but only 0.015 and 0.012 for the tilts.
        this.root.f_104201_ = Mth.m_14031_(ageInTicks * 0.055F) * 1.5F;
        this.root.f_104205_ = Mth.m_14031_(ageInTicks * 0.028F) * 0.015F;
        this.root.f_104203_ = Mth.m_14031_(ageInTicks * 0.023F) * 0.012F;

        // The head follows the look angles at 35%: multiplying by π/180 turns degrees into
        // radians, so netHeadYaw 40 gives 0.698 × 0.35 ≈ 0.244; pitch also gets a small age term
        // of amplitude 0.03.
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.35F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.35F + Mth.m_14031_(ageInTicks * 0.020F) * 0.03F;

        // Both x tilts centre on 0.05 with amplitude 0.03, and the right one's input is shifted by
        // π, so the pair does not move in step.
        this.leftSleeve.f_104203_ = 0.05F + Mth.m_14031_(ageInTicks * 0.04F) * 0.03F;
        this.rightSleeve.f_104203_ = 0.05F + Mth.m_14031_(ageInTicks * 0.04F + (float) Math.PI) * 0.03F;
        // The right z value is the negation of the left one, keeping createBodyLayer's ±0.12
        // spread while both flex by 0.02 times the same term.
        this.leftSleeve.f_104205_ = 0.12F + Mth.m_14031_(ageInTicks * 0.031F) * 0.02F;
        this.rightSleeve.f_104205_ = -0.12F - Mth.m_14031_(ageInTicks * 0.031F) * 0.02F;

        this.ribbon.f_104203_ = 0.08F + Mth.m_14031_(ageInTicks * 0.05F) * 0.06F;
        this.ribbon.f_104205_ = Mth.m_14031_(ageInTicks * 0.04F) * 0.05F;
        this.halo.f_104205_ = Mth.m_14031_(ageInTicks * 0.017F) * 0.05F;
        this.halo.f_104204_ = Mth.m_14031_(ageInTicks * 0.020F) * 0.06F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        // All parts declared in createBodyLayer are drawn through root, animated or not, with the
        // caller's light, overlay and colour.
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
