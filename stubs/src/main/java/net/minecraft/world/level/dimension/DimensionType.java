// Stand-in for Minecraft 1.20.1's DimensionType (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.dimension;

/** Only its registry keys are used: the stand-in reads no dimension type JSON. */
public record DimensionType() {
}
