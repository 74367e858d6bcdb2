// Stand-in for Minecraft 1.20.1's BlockGetter (host), not the real class: only the members this mod uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** clip: walks the blocks along the segment and returns the first shape hit, or a miss at the end */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() > 1.0E-14) {
            // The game first pushes both ends outward by 1e-7 of the segment's length before
            // stepping; this walk starts from the ends as given.
            int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
            int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
            double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.f_82479_;
            double tdy = sy == 0 ? Double.MAX_VALUE : sy / d.f_82480_;
            double tdz = sz == 0 ? Double.MAX_VALUE : sz / d.f_82481_;
            double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1.0 - frac(from.f_82479_) : frac(from.f_82479_));
            double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1.0 - frac(from.f_82480_) : frac(from.f_82480_));
            double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1.0 - frac(from.f_82481_) : frac(from.f_82481_));
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
            while (true) {
                BlockHitResult hit = clipBlock(context, pos.m_7949_(), from, to);
                if (hit != null) return hit;
                if (tx > 1.0 && ty > 1.0 && tz > 1.0) break;
                if (tx < ty) {
                    if (tx < tz) { x += sx; tx += tdx; } else { z += sz; tz += tdz; }
                } else if (ty < tz) {
                    y += sy; ty += tdy;
                } else {
                    z += sz; tz += tdz;
                }
                pos.m_122178_(x, y, z);
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(-d.f_82479_, -d.f_82480_, -d.f_82481_), BlockPos.m_274446_(to));
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    /** one step of {@link #m_45547_}: the nearer of the block's shape and its fluid's shape */
    @Nullable
    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        BlockHitResult block = context.m_45694_(state, this, pos).m_83220_(from, to, pos);
        FluidState fluid = m_6425_(pos);
        BlockHitResult liquid = context.m_45698_(fluid, this, pos).m_83220_(from, to, pos);
        if (block == null) return liquid;
        if (liquid == null) return block;
        return from.m_82557_(block.m_82450_()) <= from.m_82557_(liquid.m_82450_()) ? block : liquid;
    }
}
