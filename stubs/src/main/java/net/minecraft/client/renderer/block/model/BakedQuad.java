// Stand-in for Minecraft 1.20.1's BakedQuad (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
