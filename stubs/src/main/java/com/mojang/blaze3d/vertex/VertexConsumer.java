// Stand-in for Mojang's VertexConsumer (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    // The stand-in keeps no vertex data: a consumer only counts or drops the vertices it ends.
    /** vertex */ default VertexConsumer m_5483_(double x, double y, double z) { return this; }
    /** color */ default VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
    /** uv */ default VertexConsumer m_7421_(float u, float v) { return this; }
    /** overlayCoords */ default VertexConsumer m_7122_(int u, int v) { return this; }
    /** uv2 */ default VertexConsumer m_7120_(int u, int v) { return this; }
    /** normal */ default VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /** endVertex */ void m_5752_();

    /** color */ default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }
    /** overlayCoords */ default VertexConsumer m_86008_(int packed) { return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    /** uv2 */ default VertexConsumer m_85969_(int packed) { return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    /** vertex */ default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }
    /** normal */ default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }
}
