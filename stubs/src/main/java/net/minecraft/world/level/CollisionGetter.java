// Stand-in for Minecraft 1.20.1's CollisionGetter (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    /** isUnobstructed: no entity that blocks building stands in the shape */
    boolean m_5450_(@Nullable Entity except, VoxelShape shape);

    /** isUnobstructed */
    default boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.m_60742_(this, pos, context);
        return shape.m_83281_() || m_5450_(null, shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    }

    /** noCollision: no block collision shape overlaps the box */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Counts blocks only, unlike Minecraft, which also counts entity collision shapes and, for
        // an entity, the world border.
        int x0 = Mth.m_14107_(box.f_82288_ - 1.0E-7), x1 = Mth.m_14107_(box.f_82291_ + 1.0E-7);
        int y0 = Mth.m_14107_(box.f_82289_ - 1.0E-7), y1 = Mth.m_14107_(box.f_82292_ + 1.0E-7);
        int z0 = Mth.m_14107_(box.f_82290_ - 1.0E-7), z1 = Mth.m_14107_(box.f_82293_ + 1.0E-7);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    pos.m_122178_(x, y, z);
                    for (AABB b : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                        if (b.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }
}
