/*
 * Builds a box mesh with a hinged lid for a 64x64 texture and poses it from the entity's state.
 * The constructor fetches the body and lid by the names createBodyLayer gave them. The renderer
 * calls m_6973_ to set the pose, then m_7695_ to draw the whole tree from root. Only the lid and
 * body are moved; the band, fins and pearls keep the pose the mesh gave them.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;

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
 * Model of the fairy energy box: a body, a rim band, a hinged lid, four corner
 * fins and four small pearls.
 */
public class FairyEnergyBoxModel extends EntityModel<FairyEnergyBoxEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("moonlight_magic", "fairy_energy_box"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart lid;

    public FairyEnergyBoxModel(ModelPart root) {
        this.root = root;
        // These names must match the names given in createBodyLayer, so renaming a part there
        // means renaming it here.
        this.body = root.m_171324_("body");
        this.lid = root.m_171324_("lid");
    }

    public static LayerDefinition createBodyLayer() {
        // A 12x10x12 body in the top-left of the texture, then a 13-wide band,
        // an 11-wide lid, the corner fins and the pearls in their own tiles.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Texture rows step down by each box's unfolded height: the 12x10x12 body takes 12+10=22
        // rows, so the band starts at v=22. The 13x2x13 band takes 15 rows, giving 37 for the lid,
        // and the 11x2x11 lid ends at 50.
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6F, -10F, -6F, 12F, 10F, 12F), PartPose.f_171404_);

        root.m_171599_("band", CubeListBuilder.m_171558_()
                .m_171514_(0, 22).m_171481_(-6.5F, -10F, -6.5F, 13F, 2F, 13F), PartPose.f_171404_);

        // The lid hinges on its back edge.
        root.m_171599_("lid", CubeListBuilder.m_171558_()
                .m_171514_(0, 37).m_171481_(-5.5F, -2F, -11F, 11F, 2F, 11F),
                PartPose.m_171419_(0F, -10F, 5.5F));

        // Each 2x4x2 fin sits just outside one corner of the 12x12 body footprint, at ±6..±8 on x
        // and z. Each needs 8 texture columns, and the tiles are spaced 12 apart from u=0.
        root.m_171599_("fin_west", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-8F, -9F, -8F, 2F, 4F, 2F), PartPose.f_171404_);
        root.m_171599_("fin_east", CubeListBuilder.m_171558_()
                .m_171514_(12, 52).m_171481_(6F, -9F, -8F, 2F, 4F, 2F), PartPose.f_171404_);
        root.m_171599_("fin_north", CubeListBuilder.m_171558_()
                .m_171514_(24, 52).m_171481_(-8F, -9F, 6F, 2F, 4F, 2F), PartPose.f_171404_);
        root.m_171599_("fin_south", CubeListBuilder.m_171558_()
                .m_171514_(36, 52).m_171481_(6F, -9F, 6F, 2F, 4F, 2F), PartPose.f_171404_);

        // Each pearl tile needs 4 columns, so the tiles start at u=48, 52, 56 and 60 and end
        // exactly at the 64-pixel edge.
        root.m_171599_("pearl_0", CubeListBuilder.m_171558_()
                .m_171514_(48, 52).m_171481_(-5.5F, -2F, -5.5F, 1F, 2F, 1F), PartPose.f_171404_);
        root.m_171599_("pearl_1", CubeListBuilder.m_171558_()
                .m_171514_(52, 52).m_171481_(4.5F, -2F, -5.5F, 1F, 2F, 1F), PartPose.f_171404_);
        root.m_171599_("pearl_2", CubeListBuilder.m_171558_()
                .m_171514_(56, 52).m_171481_(-5.5F, -2F, 4.5F, 1F, 2F, 1F), PartPose.f_171404_);
        root.m_171599_("pearl_3", CubeListBuilder.m_171558_()
                .m_171514_(60, 52).m_171481_(4.5F, -2F, 4.5F, 1F, 2F, 1F), PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Drawing root also draws every child, including the band, fins and pearls that have no
        // field here.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void m_6973_(FairyEnergyBoxEntity entity, float limbSwing, float limbSwingAmount, float age,
                        float netHeadYaw, float headPitch) {
        float targetLid = entity.isOpen() ? -1.92F : 0.0F; // ~110 degrees
        // Each call closes 35% of the gap to the target, so opening from 0 gives -0.672, then
        // -1.109. The lid pivots on its back edge at z=5.5.
        lid.f_104203_ = Mth.m_14179_(0.35F, lid.f_104203_, targetLid);

        // Rock the body gently while flying; level it otherwise.
        if (entity.isFlying()) {
            body.f_104204_ = 0F;
            // age rises by one per tick, so the tilt repeats every 2π/0.1 ≈ 63 ticks and peaks at
            // 0.05 radians each way.
            body.f_104203_ = Mth.m_14031_(age * 0.1F) * 0.05F;
        } else {
            body.f_104203_ = 0F;
        }
    }
}
