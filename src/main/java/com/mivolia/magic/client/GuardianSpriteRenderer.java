/*
 * Draws the guardian sprite with the model above and one fixed texture, with no shadow, and scales
 * it up while the entity reports that it is working.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.entity.GuardianSpriteEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class GuardianSpriteRenderer
    extends LivingEntityRenderer<GuardianSpriteEntity, GuardianSpriteModel> {

  private static final ResourceLocation TEXTURE =
      new ResourceLocation("moonlight_magic",
          "textures/entity/guardian_sprite.png");

  public GuardianSpriteRenderer(EntityRendererProvider.Context context) {
    super(context, new GuardianSpriteModel(context.m_174023_(GuardianSpriteModel.LAYER)), 0.0F);
  }

  @Override
  public ResourceLocation m_5478_(GuardianSpriteEntity entity) {
    return TEXTURE;
  }

  @Override
  protected RenderType m_7225_(GuardianSpriteEntity entity, boolean bodyVisible,
      boolean translucent, boolean glowing) {
    // Ignores the visibility, translucency and glow flags and never returns null, so the sprite is
    // drawn with this one texture type in every state.
    return RenderType.m_110473_(TEXTURE);
  }

  @Override
  protected int m_6086_(GuardianSpriteEntity entity, BlockPos pos) {
    return 15;
  }

  @Override
  public void m_7392_(GuardianSpriteEntity entity, float entityYaw, float partialTick,
      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    poseStack.m_85836_();
    // Working sprites draw at 0.95 size and idle ones at 0.78, about 22 percent larger when
    // working; the push and pop keep the scale from reaching anything drawn afterwards.
    float scale = entity.isWorking() ? 0.95F : 0.78F;
    poseStack.m_85841_(scale, scale, scale);
    // always rendered at full brightness
    super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 15728880);
    poseStack.m_85849_();
  }
}
