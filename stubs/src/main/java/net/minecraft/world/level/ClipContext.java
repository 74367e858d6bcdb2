// Stand-in for Minecraft 1.20.1's ClipContext (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getBlockShape */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (block) {
            // The empty collision context is used whatever entity was given, where the game builds
            // one from that entity, so entity-dependent shapes come out as for no entity.
            case COLLIDER -> state.m_60742_(level, pos, CollisionContext.m_82749_());
            case OUTLINE -> state.m_60808_(level, pos);
        };
    }

    /** getFluidShape */
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid.m_45731_(state) ? state.m_76183_(level, pos) : Shapes.m_83040_();
    }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid {
        NONE, ANY;

        /** canPick */
        public boolean m_45731_(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case ANY -> !state.m_76178_();
            };
        }
    }
}
