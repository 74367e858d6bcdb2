/*
 * Places one of four small landmark structures around an origin by writing block states directly,
 * each with a trace stone whose variant records its kind. build runs two checks against the
 * origin. If both pass, it dispatches on the kind to one builder, and every builder returns true,
 * so those two checks alone decide the result. Each builder clears air above a floor layer first
 * and places its decorations afterwards, because the clearing loops would otherwise overwrite
 * them. Shapes and block choices come only from fixed offsets and small sums of dx and dz, so the
 * same kind always yields the same layout.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.TraceStoneBlock;
import com.mivolia.magic.common.trace.Trace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds one surviving trace variant at a given origin.
 * Used by {@link TraceFeature} during world generation (caller supplies a WorldGenLevel)
 * and by {@link TraceSeeder} post-startup (caller supplies a ServerLevel).
 *
 * <p>Caller is responsible for surface/biome filtering; this class only checks
 * that the origin holds no fluid and the floor is solid enough to anchor the structure.
 * Each trace leaves a tagged {@link com.mivolia.magic.block.TraceStoneBlock}.</p>
 */
public final class TraceBuilder {

    /**
     * Half-width of the 7×7 square used by the crater, observatory and burnt ring. The camp uses
     * its own bound of 2.
     */
    private static final int RADIUS = 3;
    /**
     * Passed as the flags argument with every block write in this class.
     */
    private static final int FLAG = 3;

    private TraceBuilder() {
    }

    /**
     * Place the given trace kind at {@code origin.y}.
     *
     * @return true if the structure was placed (caller can treat false as "no spot").
     */
    public static boolean build(LevelAccessor level, BlockPos origin, Trace kind) {
        BlockPos ground = origin.m_7495_();
        BlockState floor = level.m_8055_(ground);
        // The check reads the block under the origin, not the origin itself. If it fails, nothing
        // is placed.
        if (!floor.m_60783_(level, ground, Direction.UP)) {
            return false;
        }
        // no placement on top of water or lava
        if (!level.m_6425_(origin).m_76178_()) {
            return false;
        }
        // A switch expression over an enum must cover every constant, so adding a Trace kind
        // without a case here fails to compile.
        return switch (kind) {
            case CRATER -> buildCrater(level, origin);
            case OBSERVATORY -> buildObservatory(level, origin);
            case CAMP -> buildCamp(level, origin);
            case BURNT_RING -> buildBurntRing(level, origin);
        };
    }

    private static boolean buildCrater(LevelAccessor level, BlockPos origin) {
        int baseY = origin.m_123342_() - 1;
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // The 0.35 slack keeps (3, ±1) at distance 3.16 but drops (3, ±2) at 3.61 and the
                // corners at 4.24, giving a 37-column disk.
                if (dist > RADIUS + 0.35) {
                    continue;
                }
                // Depth shrinks from centre to rim. At dist 0 it is round(3.0) = 3, so floorY is
                // origin.y - 3 and air fills origin.y - 2 through origin.y. At dist 1 it is
                // round(2.40) = 2. At dist 3 it is round(1.21) = 1, so floorY equals baseY and
                // only origin.y is cleared.
                int depth = (int) Math.round(1.0 + (1.0 - dist / (RADIUS + 0.35)) * 2.0);
                int floorY = baseY - depth + 1;
                for (int y = floorY + 1; y <= baseY + 1; y++) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, y, origin.m_123343_() + dz),
                            Blocks.f_50016_.m_49966_(), FLAG);
                }
                BlockState floorBlock = craterFloor(dx, dz, dist);
                level.m_7731_(new BlockPos(origin.m_123341_() + dx, floorY, origin.m_123343_() + dz), floorBlock, FLAG);
            }
        }
        // baseY - 2 equals the centre column's floorY, so the trace stone replaces the floor block
        // just laid there.
        BlockPos beacon = new BlockPos(origin.m_123341_(), baseY - 2, origin.m_123343_());
        level.m_7731_(beacon, traceStone(Trace.CRATER), FLAG);
        return true;
    }

    private static BlockState craterFloor(int dx, int dz, double dist) {
        // sig matters only at dist 1.2 or more. For (2, -1) it is |62 - 17| = 45, a multiple of 5,
        // so that cell takes the second block. For (2, 1) it is 79, which gives the last block.
        int sig = Math.abs(dx * 31 + dz * 17);
        if (dist < 1.2) {
            return Blocks.f_152497_.m_49966_();
        }
        if (sig % 5 == 0) {
            return Blocks.f_49994_.m_49966_();
        }
        return Blocks.f_152496_.m_49966_();
    }

    private static boolean buildObservatory(LevelAccessor level, BlockPos origin) {
        int baseY = origin.m_123342_() - 1;
        int wallTop = origin.m_123342_() + 3;
        // 7×7 brick floor, cleared above
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                BlockPos floor = new BlockPos(origin.m_123341_() + dx, baseY, origin.m_123343_() + dz);
                level.m_7731_(floor, brick(dx, dz), FLAG);
                for (int y = baseY + 1; y <= wallTop; y++) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, y, origin.m_123343_() + dz),
                            Blocks.f_50016_.m_49966_(), FLAG);
                }
            }
        }
        // raised 3×3 platform in the middle
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos interior = new BlockPos(origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz);
                // The raised platform uses the same block as the default case of brick().
                level.m_7731_(interior, Blocks.f_50222_.m_49966_(), FLAG);
            }
        }
        BlockPos beacon = new BlockPos(origin.m_123341_(), origin.m_123342_() + 1, origin.m_123343_());
        level.m_7731_(beacon, traceStone(Trace.OBSERVATORY), FLAG);
        // corner pillars: the two on the negative-z side stand 3 high, the others 1
        for (int dx : new int[] {-RADIUS, RADIUS}) {
            for (int dz : new int[] {-RADIUS, RADIUS}) {
                // Pillars start at origin.y and overwrite the cleared air. Every corner gives
                // brick() a sum divisible by 3, for example (3, -3) gives |39 - 21| = 18, so all
                // four pillars use its case 0 block.
                int height = dz < 0 ? 3 : 1;
                for (int i = 0; i < height; i++) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, origin.m_123342_() + i, origin.m_123343_() + dz),
                            brick(dx, dz), FLAG);
                }
            }
        }
        return true;
    }

    private static BlockState brick(int dx, int dz) {
        int sig = Math.abs(dx * 13 + dz * 7);
        return switch (sig % 3) {
            case 0 -> Blocks.f_50223_.m_49966_();
            case 1 -> Blocks.f_50224_.m_49966_();
            default -> Blocks.f_50222_.m_49966_();
        };
    }

    private static boolean buildCamp(LevelAccessor level, BlockPos origin) {
        int baseY = origin.m_123342_();
        // diamond-shaped pad, cleared above
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Within the 5×5 loop, only the four corners, where |dx| + |dz| = 4, are skipped,
                // which leaves 21 cells.
                if (Math.abs(dx) + Math.abs(dz) > 3) {
                    continue;
                }
                BlockPos floor = new BlockPos(origin.m_123341_() + dx, baseY - 1, origin.m_123343_() + dz);
                level.m_7731_(floor, Blocks.f_50546_.m_49966_(), FLAG);
                for (int dy = 0; dy <= 2; dy++) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, baseY + dy, origin.m_123343_() + dz),
                            Blocks.f_50016_.m_49966_(), FLAG);
                }
            }
        }
        // central unlit campfire
        level.m_7731_(new BlockPos(origin.m_123341_(), baseY, origin.m_123343_()),
                Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false), FLAG);
        // log seats
        level.m_7731_(origin.m_7918_(-2, 0, 0), Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), FLAG);
        // Seats sit at origin.y inside the cleared space, so they must come after the clearing
        // loop. The seat at (-2, 0, 0) lies along X and the one at (-1, 0, 1) along Z. The block
        // at (2, 0, 0) is a different block in its default state.
        level.m_7731_(origin.m_7918_(-1, 0, 1), Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z), FLAG);
        level.m_7731_(origin.m_7918_(2, 0, 0), Blocks.f_50623_.m_49966_(), FLAG);
        // trace stone at the edge of the pad
        level.m_7731_(origin.m_7918_(0, 0, 2), traceStone(Trace.CAMP), FLAG);
        return true;
    }

    private static boolean buildBurntRing(LevelAccessor level, BlockPos origin) {
        int baseY = origin.m_123342_();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > RADIUS + 0.35) {
                    continue;
                }
                BlockPos floor = new BlockPos(origin.m_123341_() + dx, baseY - 1, origin.m_123343_() + dz);
                BlockState scorched = burntGround(dx, dz, dist);
                level.m_7731_(floor, scorched, FLAG);
                // clear out tall vegetation
                for (int dy = 0; dy <= 2; dy++) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, baseY + dy, origin.m_123343_() + dz),
                            Blocks.f_50016_.m_49966_(), FLAG);
                }
                // raised border blocks on the outer ring, scattered blocks inside
                if (dist >= 2.2) {
                    // Cells at dist 2.2 or more, such as (2, 1) at 2.24 but not (2, 0), get a
                    // raised block at origin.y that replaces the air just cleared. Its choice uses
                    // |7dx + 3dz| % 4, which is a different sum from the one in burntGround.
                    BlockPos tile = new BlockPos(origin.m_123341_() + dx, baseY, origin.m_123343_() + dz);
                    int s = Math.abs(dx * 7 + dz * 3);
                    BlockState border = (s % 4 == 0) ? Blocks.f_50137_.m_49966_() : Blocks.f_50730_.m_49966_();
                    level.m_7731_(tile, border, FLAG);
                } else if (Math.abs(dx * 7 + dz * 3) % 5 == 0) {
                    level.m_7731_(new BlockPos(origin.m_123341_() + dx, baseY, origin.m_123343_() + dz),
                            Blocks.f_50036_.m_49966_(), FLAG);
                }
            }
        }
        BlockPos beacon = new BlockPos(origin.m_123341_(), baseY, origin.m_123343_());
        level.m_7731_(beacon, traceStone(Trace.BURNT_RING), FLAG);
        return true;
    }

    private static BlockState burntGround(int dx, int dz, double dist) {
        // For (3, 0), s is 33 and 33 % 4 = 1, so the outer case gives the second block. For the
        // inner cell (1, 1), s is 16 and 16 % 3 = 1, which gives the last block.
        int s = Math.abs(dx * 11 + dz * 5);
        if (dist >= 2.2) {
            return (s % 4 == 0) ? Blocks.f_50137_.m_49966_() : Blocks.f_50730_.m_49966_();
        }
        return (s % 3 == 0) ? Blocks.f_50730_.m_49966_() : Blocks.f_50546_.m_49966_();
    }

    private static BlockState traceStone(Trace kind) {
        // VARIANT is set from kind.variant(), so each placed stone carries its trace kind in its
        // block state.
        return ModBlocks.MOON_TRACE_STONE.get().m_49966_()
                .m_61124_(TraceStoneBlock.VARIANT, kind.variant());
    }
}
