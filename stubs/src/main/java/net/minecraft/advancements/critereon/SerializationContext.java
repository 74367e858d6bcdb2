// Stand-in for Minecraft 1.20.1's SerializationContext (host), not the real class: only the members this mod uses.
package net.minecraft.advancements.critereon;

public class SerializationContext {
    private SerializationContext() {}
}
