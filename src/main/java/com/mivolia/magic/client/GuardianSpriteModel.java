/*
 * Describes, bakes and animates the box mesh drawn for the guardian sprite. The static layer
 * builder lays out every box and pivot on a 64 by 64 texture, and the constructor receives the
 * baked root and keeps handles to the five parts that move. The animation override rewrites those
 * parts' offsets and rotations from the entity's age and look angles each frame. The draw override
 * then renders the whole tree from the root, so child boxes follow their parent's pose.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.GuardianSpriteEntity;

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

public class GuardianSpriteModel extends EntityModel<GuardianSpriteEntity> {
  public static final ModelLayerLocation LAYER =
      new ModelLayerLocation(new ResourceLocation("moonlight_magic",
          "guardian_sprite"), "main");

  private final ModelPart root;
  /**
   * Only the parts that move get handles; the wisp, robe, torso and sash never move relative to
   * the root and are drawn through it.
   */
  private final ModelPart head;
  private final ModelPart cape;
  private final ModelPart shield;
  private final ModelPart leftSleeve;
  private final ModelPart rightSleeve;

  public GuardianSpriteModel(ModelPart root) {
    this.root = root;
    this.head = root.m_171324_("head");
    this.cape = root.m_171324_("cape");
    this.shield = root.m_171324_("shield");
    this.leftSleeve = root.m_171324_("left_sleeve");
    this.rightSleeve = root.m_171324_("right_sleeve");
  }

  /**
   * Boxes are given as corner then size, and larger Y is lower in model space: the wisp at Y 20 to
   * 24 sits at the bottom, then robe, sash and torso, with the head box at Y 7 to 11.
   */
  public static LayerDefinition createBodyLayer() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.m_171576_();

    root.m_171599_("wisp",
        CubeListBuilder.m_171558_().m_171514_(28, 36)
            .m_171481_(-2.5F, 20.0F, -2.5F, 5.0F, 4.0F, 5.0F),
        PartPose.f_171404_);

    root.m_171599_("robe",
        CubeListBuilder.m_171558_().m_171514_(0, 38)
            .m_171481_(-3.5F, 15.0F, -3.0F, 7.0F, 5.0F, 6.0F),
        PartPose.f_171404_);

    root.m_171599_("torso",
        CubeListBuilder.m_171558_().m_171514_(0, 16)
            .m_171481_(-2.5F, 11.0F, -2.0F, 5.0F, 4.0F, 4.0F),
        PartPose.f_171404_);

    root.m_171599_("sash",
        CubeListBuilder.m_171558_().m_171514_(0, 24)
            .m_171481_(-3.5F, 14.0F, -3.0F, 7.0F, 1.0F, 6.0F),
        PartPose.f_171404_);

    // The head pivots at the torso's top (Y 11), so look angles turn it about the neck; the
    // circlet gem is its child and turns with it.
    PartDefinition head = root.m_171599_("head",
        CubeListBuilder.m_171558_().m_171514_(0, 0)
            .m_171481_(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
        PartPose.m_171419_(0.0F, 11.0F, 0.0F));
    head.m_171599_("circlet_gem",
        CubeListBuilder.m_171558_().m_171514_(56, 8)
            .m_171481_(-0.5F, -3.0F, -2.5F, 1.0F, 1.0F, 1.0F),
        PartPose.f_171404_);

    root.m_171599_("cape",
        CubeListBuilder.m_171558_().m_171514_(28, 0)
            .m_171481_(-4.0F, 10.0F, 2.5F, 8.0F, 9.0F, 1.0F),
        PartPose.f_171404_);

    PartDefinition shield = root.m_171599_("shield",
        CubeListBuilder.m_171558_().m_171514_(48, 0)
            .m_171481_(-2.5F, -3.0F, -3.2F, 5.0F, 6.0F, 1.0F),
        PartPose.m_171419_(5.5F, 15.0F, 0.0F));
    shield.m_171599_("shield_boss",
        CubeListBuilder.m_171558_().m_171514_(48, 8)
            .m_171481_(-1.0F, -1.0F, -0.6F, 2.0F, 2.0F, 1.0F),
        PartPose.f_171404_);

    // Sleeves pivot at the shoulders (X ±3.5, Y 12) with hands as children 5 to 7 units below, and
    // this rest tilt matches the values the animation writes.
    PartDefinition leftSleeve = root.m_171599_("left_sleeve",
        CubeListBuilder.m_171558_().m_171514_(0, 50)
            .m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
        PartPose.m_171423_(3.5F, 12.0F, 0.0F, -0.15F, 0.0F, 0.12F));
    leftSleeve.m_171599_("left_hand",
        CubeListBuilder.m_171558_().m_171514_(28, 46)
            .m_171481_(-1.0F, 5.0F, -1.0F, 2.0F, 2.0F, 2.0F),
        PartPose.f_171404_);

    PartDefinition rightSleeve = root.m_171599_("right_sleeve",
        CubeListBuilder.m_171558_().m_171514_(14, 50)
            .m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
        PartPose.m_171423_(-3.5F, 12.0F, 0.0F, -0.15F, 0.0F, -0.12F));
    rightSleeve.m_171599_("right_hand",
        CubeListBuilder.m_171558_().m_171514_(38, 46)
            .m_171481_(-1.0F, 5.0F, -1.0F, 2.0F, 2.0F, 2.0F),
        PartPose.f_171404_);

    return LayerDefinition.m_171565_(mesh, 64, 64);
  }

  @Override
  public void m_6973_(GuardianSpriteEntity entity, float limbSwing, float limbSwingAmount,
      float ageInTicks, float netHeadYaw, float headPitch) {
    // Bobs the whole body by up to 1.5 units, one cycle every 2π / 0.055, about 114 ticks; the
    // tiny roll and pitch run on other periods so the three motions drift out of step.
    root.f_104201_ = Mth.m_14031_(ageInTicks * 0.055F) * 1.5F;
    root.f_104205_ = Mth.m_14031_(ageInTicks * 0.028F) * 0.015F;
    root.f_104203_ = Mth.m_14031_(ageInTicks * 0.023F) * 0.012F;

    // degrees to radians, damped so the head only partly follows the look direction
    head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.35F;
    // E.g. looking 90 degrees aside turns the head about 0.55 radians (31.5 degrees); pitch gets
    // the same damping plus a nod of up to 0.03 radians.
    head.f_104203_ =
        headPitch * ((float) Math.PI / 180F) * 0.35F + Mth.m_14031_(ageInTicks * 0.02F) * 0.03F;

    // The right sleeve runs half a cycle (π) behind, so the arms swing opposite ways, and it
    // swings twice as far: 0.04 against 0.02 radians about the −0.15 rest tilt.
    leftSleeve.f_104203_ = -0.15F + Mth.m_14031_(ageInTicks * 0.04F) * 0.02F;
    rightSleeve.f_104203_ = -0.15F + Mth.m_14031_(ageInTicks * 0.04F + (float) Math.PI) * 0.04F;
    // Constant Z tilts are still written on each call because the renderer poses this one model
    // instance for each entity in turn.
    leftSleeve.f_104205_ = 0.12F;
    rightSleeve.f_104205_ = -0.12F;

    // The 0.06 bias keeps the cape's tilt between 0.01 and 0.11 radians, so it never swings
    // through zero.
    cape.f_104203_ = 0.06F + Mth.m_14031_(ageInTicks * 0.04F) * 0.05F;
    cape.f_104205_ = Mth.m_14031_(ageInTicks * 0.03F) * 0.02F;

    shield.f_104205_ = Mth.m_14031_(ageInTicks * 0.036F) * 0.03F;
    shield.f_104203_ = Mth.m_14031_(ageInTicks * 0.031F) * 0.02F;
  }

  @Override
  public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
      float red, float green, float blue, float alpha) {
    root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
  }
}
