// Stand-in for Minecraft 1.20.1's ModelPart (host), not the real class: only the members this mod uses.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A posed part with named children; its cubes are not kept (nothing is drawn). */
public final class ModelPart {
    /** x */ public float f_104200_;
    /** y */ public float f_104201_;
    /** z */ public float f_104202_;
    /** xRot */ public float f_104203_;
    /** yRot */ public float f_104204_;
    /** zRot */ public float f_104205_;
    /** visible */ public boolean f_104207_ = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    /** getChild */ public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    /** loadPose */ public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    /** render: walks the visible parts; their quads go nowhere. */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_) return;
        // Unlike the real part, no pose-stack transform is applied and no cubes are drawn.
        for (ModelPart child : children.values()) {
            child.m_104306_(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
