// Stand-in for Minecraft 1.20.1's RenderType (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type (with its texture); one instance per name and texture, nothing is drawn. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private static final RenderType CUTOUT = of("cutout", null);

    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        super(name);
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]",
                key -> new RenderType(name, texture) { });
    }

    /** solid */ public static RenderType m_110451_() { return of("solid", null); }
    /** cutout */ public static RenderType m_110463_() { return CUTOUT; }
    /** entityCutoutNoCull */ public static RenderType m_110458_(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }
    /** entityTranslucent */ public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture); }
    /** entityTranslucentEmissive */ public static RenderType m_234338_(ResourceLocation texture) { return of("entity_translucent_emissive", texture); }

    @Override public String toString() { return texture == null ? f_110133_ : f_110133_ + "[" + texture + "]"; }
}
