// Stand-in for Minecraft 1.20.1's DeserializationContext (host), not the real class: only the members this mod uses.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public class DeserializationContext {
    private final ResourceLocation id;

    public DeserializationContext(ResourceLocation id) { this.id = id; }

}
