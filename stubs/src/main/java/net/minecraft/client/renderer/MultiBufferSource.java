// Stand-in for Minecraft 1.20.1's MultiBufferSource (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */ VertexConsumer m_6299_(RenderType renderType);
}
