// Stand-in for Minecraft 1.20.1's MultiBufferSource (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */ VertexConsumer m_6299_(RenderType renderType);

    /** Host: what the client launcher hands to render events; accepts every vertex of every render type and drops it. */
    class BufferSource implements MultiBufferSource {
        @Override public VertexConsumer m_6299_(RenderType renderType) { return VertexConsumer.DROP; }
    }
}
