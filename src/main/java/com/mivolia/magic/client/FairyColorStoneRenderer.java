/*
 * Draws color stone items by looking up the stack's baked model and unwrapping
 * FairyColorStoneBakedModel to reach the inner model. It then draws that model into one fixed
 * render type with a constant light value.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Renders color stone items: unwraps the model and draws it translucent at full brightness. */
public class FairyColorStoneRenderer extends BlockEntityWithoutLevelRenderer {

    public FairyColorStoneRenderer() {
        // Both constructor arguments come from the running client, so this renderer can only be
        // built after that client exists.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay) {
        // The lookup passes no level or entity and seed 0, so the model chosen depends on the
        // stack alone.
        BakedModel model = Minecraft.m_91087_()
                .m_91291_()
                .m_174264_(stack, null, null, 0);
        // The wrapper reports a custom renderer. Drawing it directly would route the item back
        // here, so only the inner model is drawn.
        if (model instanceof FairyColorStoneBakedModel wrapper) {
            model = wrapper.delegate();
        }

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(TextureAtlas.f_118259_));
        // The fixed light value replaces the incoming packedLight, so surroundings do not change
        // the stone's brightness. packedOverlay is passed through unchanged.
        Minecraft.m_91087_()
                .m_91291_()
                .m_115189_(
                        model,
                        stack,
                        15728880,
                        packedOverlay,
                        poseStack,
                        consumer);
    }
}
