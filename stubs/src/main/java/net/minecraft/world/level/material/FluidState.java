// Stand-in for Minecraft 1.20.1's FluidState (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The stand-in has only still sources: no fluid, water, or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty", 0.0F);
    public static final FluidState WATER = new FluidState("water", 8.0F / 9.0F);
    public static final FluidState LAVA = new FluidState("lava", 8.0F / 9.0F);

    private final String name;
    private final float height;

    private FluidState(String name, float height) {
        this.name = name;
        this.height = height;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return this == EMPTY;
    }

    /** getShape */
    public VoxelShape m_76183_(BlockGetter level, BlockPos pos) {
        // Height never reaches 1 here, even under the same fluid.
        return this == EMPTY ? Shapes.m_83040_() : Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0D, height, 1.0D);
    }

    @Override
    public String toString() {
        return "FluidState{" + name + "}";
    }
}
