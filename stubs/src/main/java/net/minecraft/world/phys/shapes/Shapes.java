// Stand-in for Minecraft 1.20.1's Shapes (host), not the real class: only the members this mod uses.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape.Boxes(List.of());
    private static final VoxelShape BLOCK = new VoxelShape.Boxes(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return m_83064_(new AABB(x1, y1, z1, x2, y2, z2));
    }

    /** create */
    public static VoxelShape m_83064_(AABB box) {
        if (box.m_82362_() < 1.0E-7 || box.m_82376_() < 1.0E-7 || box.m_82385_() < 1.0E-7) return EMPTY;
        return new VoxelShape.Boxes(List.of(box));
    }

}
