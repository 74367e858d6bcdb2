// Stand-in for Minecraft 1.20.1's VoxelShape (host), not the real class: only the members this mod uses.
package net.minecraft.world.phys.shapes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape is a plain list of boxes in block-local coordinates. */
public abstract class VoxelShape {
    VoxelShape() {
    }

    /** toAabbs */
    public abstract List<AABB> m_83299_();

    /** isEmpty */
    public boolean m_83281_() {
        return m_83299_().isEmpty();
    }

    /** bounds */
    public AABB m_83215_() {
        if (m_83281_()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double x0 = Double.POSITIVE_INFINITY, y0 = x0, z0 = x0, x1 = Double.NEGATIVE_INFINITY, y1 = x1, z1 = x1;
        for (AABB b : m_83299_()) {
            x0 = Math.min(x0, b.f_82288_); y0 = Math.min(y0, b.f_82289_); z0 = Math.min(z0, b.f_82290_);
            x1 = Math.max(x1, b.f_82291_); y1 = Math.max(y1, b.f_82292_); z1 = Math.max(z1, b.f_82293_);
        }
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** move */
    public VoxelShape m_83216_(double dx, double dy, double dz) {
        return new Boxes(m_83299_().stream().map(b -> b.m_82386_(dx, dy, dz)).toList());
    }

    /** clip: first box of this shape (placed at {@code pos}) that the segment from→to hits */
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) return null;
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-7) return null;
        double bestT = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB local : m_83299_()) {
            AABB b = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // The real class tests the point 0.001 of the segment past from and reports that point
            // as the hit location; this stub tests and reports from itself.
            if (b.m_82393_(from.f_82479_, from.f_82480_, from.f_82481_)) {
                return new BlockHitResult(from, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), pos, true);
            }
            double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, v = {d.f_82479_, d.f_82480_, d.f_82481_};
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
            double t0 = 0, t1 = 1;
            int axis = -1;
            boolean miss = false;
            for (int i = 0; i < 3 && !miss; i++) {
                if (Math.abs(v[i]) < 1.0E-12) {
                    if (o[i] < lo[i] || o[i] > hi[i]) miss = true;
                    continue;
                }
                double a = (lo[i] - o[i]) / v[i], c = (hi[i] - o[i]) / v[i];
                double near = Math.min(a, c), far = Math.max(a, c);
                if (near > t0) { t0 = near; axis = i; }
                t1 = Math.min(t1, far);
                if (t0 > t1) miss = true;
            }
            if (miss || axis < 0 || t0 >= bestT) continue;
            bestT = t0;
            bestFace = switch (axis) {
                case 0 -> v[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> v[1] > 0 ? Direction.DOWN : Direction.UP;
                default -> v[2] > 0 ? Direction.NORTH : Direction.SOUTH;
            };
        }
        if (bestFace == null) return null;
        return new BlockHitResult(from.m_82549_(d.m_82490_(bestT)), bestFace, pos, false);
    }

    @Override
    public String toString() {
        // The real class prints EMPTY or VoxelShape[bounds]; this stub lists every box.
        return "VoxelShape" + m_83299_();
    }

    static final class Boxes extends VoxelShape {
        private final List<AABB> boxes;

        Boxes(List<AABB> boxes) {
            this.boxes = List.copyOf(boxes);
        }

        @Override
        public List<AABB> m_83299_() {
            return boxes;
        }
    }
}
