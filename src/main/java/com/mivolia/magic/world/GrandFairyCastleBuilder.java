/*
 * Places a fixed fairy castle into a ServerLevel, writing every block at an offset from one
 * origin. build runs the pieces in a set order: clear a cylinder above ground, lay the banded
 * plate and moat, the two gardens, the wall and its towers, the gatehouse, the palace with spire
 * and beacon, then the causeway and avenue, and last a gold marker at (0,-3,0) that makes later
 * calls return at once. Where pieces overlap, the later write wins, so the order shapes the
 * result. The only state is static block states and size constants, and the helpers tower, orb,
 * haloRing and disc are reused with different centres and sizes.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds the grand fairy castle around a central origin: pink, white and
 * quartz blocks, a water moat, two gardens, a gatehouse over the causeway, and
 * a central palace block crowned by a glowing spire.
 *
 * <p>All placement is explicit {@code m_7731_} calls with flags {@code 2}. A
 * gold block at y=-3 below the origin marks an already built castle.</p>
 */
public final class GrandFairyCastleBuilder {

    /**
     * Radius of the outer wall course. The moat lies 3 blocks further out at 63 and the plate edge
     * at 64, and the outer and gatehouse towers are centred on this circle.
     */
    private static final int WALL_RADIUS = 60;
    /**
     * Wall courses fill y=0..29, with the top two rows white and crenellations at y=30. clearSky
     * takes its ceiling of 124 from this value plus 94.
     */
    private static final int WALL_HEIGHT = 30;
    /**
     * Top y of the outer towers, where their lamp sits. tower derives every stage height from this
     * value.
     */
    private static final int TOWER_HEIGHT = 60;
    /**
     * Surface layer. clearSky starts at y=0, so it leaves this layer and the layers below it as
     * they were.
     */
    private static final int GROUND = -1;

    private static final BlockState PINK = Blocks.f_50293_.m_49966_();
    private static final BlockState WHITE = Blocks.f_50472_.m_49966_();
    private static final BlockState QUARTZ = Blocks.f_50283_.m_49966_();
    private static final BlockState GOLD = Blocks.f_50074_.m_49966_();
    private static final BlockState GLASS = Blocks.f_50203_.m_49966_();
    private static final BlockState PINK_GLASS = Blocks.f_50206_.m_49966_();
    private static final BlockState LAMP = Blocks.f_50386_.m_49966_();
    private static final BlockState CARPET = Blocks.f_50342_.m_49966_();
    private static final BlockState WATER = Blocks.f_49990_.m_49966_();
    private static final BlockState LEAVES = Blocks.f_271115_.m_49966_();
    private static final BlockState GRASS = Blocks.f_50440_.m_49966_();
    private static final BlockState SOIL = Blocks.f_50546_.m_49966_();
    private static final BlockState DARK = Blocks.f_50734_.m_49966_();
    private static final BlockState BARS = Blocks.f_50183_.m_49966_();
    private static final BlockState SHELF = Blocks.f_50078_.m_49966_();
    /**
     * These two states come from ModBlocks and are looked up with get() in the static initializer,
     * so the lookup happens when this class is first initialised.
     */
    private static final BlockState FLOWER = ModBlocks.RAINBOW_FLOWER.get().m_49966_();
    private static final BlockState SCORPION = ModBlocks.SCORPION_GRASS.get().m_49966_();

    /**
     * The class has only static members, and this throw makes any construction fail, including
     * reflective construction.
     */
    private GrandFairyCastleBuilder() {
        throw new AssertionError("No instances.");
    }

    /** Build the castle, centred on {@code origin}'s horizontal axis. */
    public static void build(ServerLevel level, BlockPos origin) {
        // A gold block at y=-3 marks a fully built castle.
        if (built(level, origin, 0, -3, 0)) {
            return;
        }
        // Clear the whole footprint first; castle blocks are only placed after.
        clearSky(level, origin);
        // The undercrust disc in basePlate writes WHITE at (0,-3,0). The marker must therefore
        // come after it, which is why it is written last. A build that throws partway leaves no
        // marker, and the next call starts over from the beginning.
        basePlate(level, origin);
        waterVeil(level, origin);
        secretGarden(level, origin);
        forbiddenGarden(level, origin);
        outerWall(level, origin);
        outerTowers(level, origin);
        gatehouse(level, origin);
        palace(level, origin);
        approach(level, origin);
        avenue(level, origin);
        set(level, origin, 0, -3, 0, GOLD);
    }

    /**
     * True when the block at the offset is the same block as GOLD. build only ever asks about
     * (0,-3,0).
     */
    private static boolean built(ServerLevel level, BlockPos origin, int dx, int dy, int dz) {
        return level.m_8055_(origin.m_7918_(dx, dy, dz)).m_60713_(Blocks.f_50074_);
    }

    /**
     * Replace every non-air block in a cylinder of radius 64, from y=0 up to
     * y=124 above the origin, with air.
     */
    private static void clearSky(ServerLevel level, BlockPos origin) {
        // Radius 64 matches the plate edge. A column is cleared when dx²+dz² ≤ 4096: (45,45) gives
        // 4050 and is cleared, while (46,45) gives 4141 and is not.
        int r = 64;
        int r2 = r * r;
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r2) continue;
                // The range runs from 0 to 124, above the highest block placed, the gold cap at
                // y=90.
                for (int dy = 0; dy <= WALL_HEIGHT + 94; dy++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    // Positions that are already air are skipped, so only filled blocks cost a
                    // write.
                    if (!level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, air, 2);
                    }
                }
            }
        }
    }

    /* ----------------------------------------------------------------- */
    /* Foundation: plaza, moat, causeway                                  */
    /* ----------------------------------------------------------------- */

    private static void basePlate(ServerLevel level, BlockPos origin) {
        // The plate reaches one block past the moat ring at radius 63, so the ring lies inside the
        // plate rather than at its rim.
        int r = WALL_RADIUS + 4;
        int r2 = r * r;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r2) continue;
                // Concentric pink/white bands.
                int band = (int) (Math.sqrt(d2) / 6);
                set(level, origin, dx, GROUND, dz, band % 2 == 0 ? PINK : WHITE);
            }
        }
        // Undercrust.
        disc(level, origin, 60, GROUND - 1, PINK);
        // Below the plate, a radius-60 pink disc at y=-2 and a radius-55 white disc at y=-3; the
        // white one covers the marker position.
        disc(level, origin, 55, GROUND - 2, WHITE);
    }

    /** A water moat ring outside the walls, broken at the causeway. */
    private static void waterVeil(ServerLevel level, BlockPos origin) {
        // 720 samples, half a degree apart, on a radius-63 circle. Each step moves about 0.55
        // blocks, so the rounded points join into a closed ring, and repeated hits on one block do
        // no harm.
        int steps = 720;
        for (int i = 0; i < steps; i++) {
            double a = 2.0 * Math.PI * i / steps;
            int x = (int) Math.round(Math.cos(a) * (WALL_RADIUS + 3));
            // The check below drops the ring for |x| ≤ 14 on the positive-z side. That is two
            // blocks wider than the wall gap, and it leaves the approach (x -10..10) dry.
            int z = (int) Math.round(Math.sin(a) * (WALL_RADIUS + 3));
            // Leave the southern causeway dry.
            if (z > 0 && Math.abs(x) <= 14) continue;
            set(level, origin, x, GROUND, z, WATER);
        }
    }

    /* ----------------------------------------------------------------- */
    /* Grounds: Secret Garden (east), Forbidden Garden (west)             */
    /* ----------------------------------------------------------------- */

    private static void secretGarden(ServerLevel level, BlockPos origin) {
        // A 13×13 lawn at x 38..50, z 5..17. Its far corner (50,17) lies about 52.8 from the
        // centre, inside the wall's inner course at 59.
        int x0 = 38, x1 = 50, z0 = 5, z1 = 17;
        // Lawn.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                set(level, origin, x, GROUND, z, GRASS);
                // Hedge border with one two-block gap on the west side.
                boolean border = x == x0 || x == x1 || z == z0 || z == z1;
                if (border) {
                    // The gap lies on x0, the side facing the castle centre, at z 10..11. The
                    // pedestal at z=11 lines up with it.
                    boolean gap = x == x0 && (z == 10 || z == 11);
                    if (!gap) {
                        set(level, origin, x, GROUND + 1, z, LEAVES);
                        set(level, origin, x, GROUND + 2, z, LEAVES);
                    }
                }
            }
        }
        // A central showcase: a pedestal with the Rainbow Flower.
        set(level, origin, 44, GROUND, 11, WHITE);
        set(level, origin, 44, GROUND + 1, 11, FLOWER);
        // Four accent blocks around the pedestal.
        for (int[] p : new int[][]{{42, 8}, {46, 8}, {42, 14}, {46, 14}}) {
            set(level, origin, p[0], GROUND + 1, p[1], Blocks.f_50119_.m_49966_());
        }
        // Small pool.
        for (int x = 46; x <= 48; x++) {
            // The 3×2 pool replaces lawn at x 46..48, z 13..14, so the accent placed earlier at
            // (46,14) now stands at y=0 above water.
            for (int z = 13; z <= 14; z++) {
                set(level, origin, x, GROUND, z, WATER);
            }
        }
    }

    private static void forbiddenGarden(ServerLevel level, BlockPos origin) {
        // This garden mirrors secretGarden across x=0, but its border wall is dark and has no gap.
        // Its only opening, on the east face toward the centre, is filled with bars.
        int x0 = -50, x1 = -38, z0 = 5, z1 = 17;
        // Dark earth under everything.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                set(level, origin, x, GROUND, z, SOIL);
                boolean border = x == x0 || x == x1 || z == z0 || z == z1;
                if (border) {
                    set(level, origin, x, GROUND + 1, z, DARK);
                    set(level, origin, x, GROUND + 2, z, DARK);
                }
            }
        }
        // Bars across the entrance on the east side.
        for (int z = 10; z <= 11; z++) {
            set(level, origin, x1, GROUND + 1, z, BARS);
            set(level, origin, x1, GROUND + 2, z, BARS);
        }
        // The interior is x -49..-39, z 6..16. The row z=11 stays empty, in line with the barred
        // opening.
        for (int x = x0 + 1; x <= x1 - 1; x++) {
            for (int z = z0 + 1; z <= z1 - 1; z++) {
                // Keep the path to the gate clear of scorpions.
                if (z == 11) continue;
                // A third of the remaining cells stay bare. For (-45,6), floorMod(-39,3) is 0, so
                // the cell is skipped; for (-45,7) it is 1, so the cell is planted.
                int v = Math.floorMod(x + z, 3);
                if (v == 0) continue;
                set(level, origin, x, GROUND + 1, z, SCORPION);
            }
        }
        // Accents on the wall at two opposite corners.
        set(level, origin, x0 + 1, GROUND + 2, z0 + 1, Blocks.f_50682_.m_49966_());
        set(level, origin, x1 - 1, GROUND + 2, z1 - 1, Blocks.f_50682_.m_49966_());
    }

    /* ----------------------------------------------------------------- */
    /* The outer wall and its towers                                      */
    /* ----------------------------------------------------------------- */

    private static void outerWall(ServerLevel level, BlockPos origin) {
        // 480 samples, 0.75° apart; at radius 60 each step is about 0.79 blocks. Every 10th
        // sample, 7.5° apart, is a quartz pillar.
        int steps = 480;
        for (int y = 0; y < WALL_HEIGHT; y++) {
            for (int i = 0; i < steps; i++) {
                double a = 2.0 * Math.PI * i / steps;
                int x = (int) Math.round(Math.cos(a) * WALL_RADIUS);
                int z = (int) Math.round(Math.sin(a) * WALL_RADIUS);
                // The wall gap is |x| ≤ 12 on the positive-z side. The gatehouse, drawn later at x
                // -14..14, covers the wall beyond the gap there.
                if (z > 0 && Math.abs(x) <= 12) continue; // causeway gap
                boolean pillar = i % 10 == 0;
                BlockState state = pillar ? QUARTZ : PINK;
                // Windows go on non-pillar samples with i%4==0 between y 12 and 20: i=4 and i=8
                // are glass, while i=20 is a pillar and stays quartz. The cap check runs after
                // this and wins at y 28..29.
                if (y >= 12 && y <= 20 && !pillar && i % 4 == 0) {
                    state = PINK_GLASS; // windows
                }
                if (y >= WALL_HEIGHT - 2) {
                    state = pillar ? QUARTZ : WHITE; // battlement cap
                }
                // Two block-thick courses.
                for (int rr = WALL_RADIUS - 1; rr <= WALL_RADIUS; rr++) {
                    int xx = (int) Math.round(Math.cos(a) * rr);
                    int zz = (int) Math.round(Math.sin(a) * rr);
                    set(level, origin, xx, y, zz, state);
                }
            }
        }
        // Crenellations high on the wall.
        for (int i = 0; i < steps; i += 2) {
            double a = 2.0 * Math.PI * i / steps;
            int x = (int) Math.round(Math.cos(a) * WALL_RADIUS);
            int z = (int) Math.round(Math.sin(a) * WALL_RADIUS);
            if (z > 0 && Math.abs(x) <= 12) continue;
            set(level, origin, x, WALL_HEIGHT, z, WHITE);
        }
    }

    /**
     * Towers at the eight compass points on the wall, except the south one,
     * where the gatehouse stands.
     */
    private static void outerTowers(ServerLevel level, BlockPos origin) {
        // k steps 45°. k=2 is π/2, giving (0,60), the gatehouse spot, so it is skipped. k=1 gives
        // (42,42) because 60·cos45° ≈ 42.4. Seven towers result.
        for (int k = 0; k < 8; k++) {
            if (k == 2) continue; // south apex handled by gatehouse
            double a = 2.0 * Math.PI * k / 8.0;
            int x = (int) Math.round(Math.cos(a) * WALL_RADIUS);
            int z = (int) Math.round(Math.sin(a) * WALL_RADIUS);
            tower(level, origin, x, z, TOWER_HEIGHT);
        }
    }

    /** A square, narrowing tower with a gilded cap and a lamp at {@code top}. */
    private static void tower(ServerLevel level, BlockPos origin, int cx, int cz, int top) {
        // Solid base course.
        for (int y = 0; y <= 5; y++) {
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    boolean corner = Math.abs(dx) == 4 && Math.abs(dz) == 4;
                    set(level, origin, cx + dx, y, cz + dz, corner ? QUARTZ : (y == 5 ? WHITE : PINK));
                }
            }
        }
        // The stages sit fixed distances below top. For top 60: base y 0..5 (9×9), shaft 6..38
        // (7×7), upper 39..48 (5×5), quartz 49..58, gold 59, lamp 60. Every stage is filled solid,
        // not hollow, and with top below 28 the shaft loop would not run.
        int shaftTop = top - 22;
        for (int y = 6; y <= shaftTop; y++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    boolean corner = Math.abs(dx) == 3 && Math.abs(dz) == 3;
                    // Windows sit at the four face midpoints of the ±3 faces, from y=12 up to two
                    // below shaftTop. The shaftTop row is then forced to white.
                    boolean window = y >= 12 && y <= shaftTop - 2
                            && ((dx == 0 && Math.abs(dz) == 3) || (dz == 0 && Math.abs(dx) == 3));
                    BlockState state = corner ? QUARTZ : PINK;
                    if (window) state = PINK_GLASS;
                    if (y == shaftTop) state = corner ? QUARTZ : WHITE;
                    set(level, origin, cx + dx, y, cz + dz, state);
                }
            }
        }
        int upperTop = top - 12;
        for (int y = shaftTop + 1; y <= upperTop; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    boolean corner = Math.abs(dx) == 2 && Math.abs(dz) == 2;
                    boolean window = y >= shaftTop + 2 && y <= upperTop - 1
                            && ((dx == 0 && Math.abs(dz) == 2) || (dz == 0 && Math.abs(dx) == 2));
                    // The upper stage alternates white on even y and pink on odd y. Windows at its
                    // face midpoints override this pattern.
                    BlockState state = corner ? QUARTZ : (y % 2 == 0 ? WHITE : PINK);
                    if (window) state = PINK_GLASS;
                    set(level, origin, cx + dx, y, cz + dz, state);
                }
            }
        }
        // Cap: quartz column, gold finial, lamp light.
        for (int y = upperTop + 1; y <= top - 2; y++) {
            set(level, origin, cx, y, cz, QUARTZ);
        }
        set(level, origin, cx, top - 1, cz, GOLD);
        set(level, origin, cx, top, cz, LAMP);
    }

    /* ----------------------------------------------------------------- */
    /* Gatehouse: twin towers along the axial approach                    */
    /* ----------------------------------------------------------------- */

    private static void gatehouse(ServerLevel level, BlockPos origin) {
        // The box x -14..14, z 54..66 straddles the wall circle on the positive-z side and fills
        // the flanks of the wall gap.
        int x0 = -14, x1 = 14, z0 = 54, z1 = 66;
        // Gate mass with a tunnel cut clean through.
        for (int y = 0; y <= 16; y++) {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    // The tunnel (|x| ≤ 6, y 0..14) is written as air rather than skipped, so the
                    // passage is open whatever stood there before.
                    if (Math.abs(x) <= 6 && y <= 14) {
                        set(level, origin, x, y, z, Blocks.f_50016_.m_49966_());
                    } else {
                        // The outer faces are quartz. The inside of the mass is solid pink, with a
                        // white top row at y=16.
                        boolean edge = Math.abs(x) == x1 || z == z0 || z == z1;
                        set(level, origin, x, y, z, edge ? QUARTZ : (y == 16 ? WHITE : PINK));
                    }
                }
            }
        }
        // Gilded arch over the tunnel.
        for (int z = z0; z <= z1; z += z1 - z0) {
            // z steps by z1-z0 = 12, so only the faces z=54 and z=66 get the band. The gold row at
            // y=15 sits directly over the tunnel roof at 14.
            for (int x = -8; x <= 8; x++) {
                set(level, origin, x, 15, z, GOLD);
                set(level, origin, x, 16, z, WHITE);
            }
        }
        // Crenellations.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                boolean edge = Math.abs(x) == x1 || z == z0 || z == z1;
                // Crenellations form a checkerboard on the edge ring: (-14,54) sums to 40, which
                // is even, so a block is placed; (-13,54) sums to 41 and is skipped.
                if (edge && Math.floorMod(x + z, 2) == 0) {
                    set(level, origin, x, 17, z, WHITE);
                }
            }
        }
        // The two watchposts themselves.
        tower(level, origin, -14, WALL_RADIUS, 65);
        tower(level, origin, 14, WALL_RADIUS, 65);
    }

    /* ----------------------------------------------------------------- */
    /* The central palace and its crowning spire                          */
    /* ----------------------------------------------------------------- */

    private static void palace(ServerLevel level, BlockPos origin) {
        // Plinth that the whole palace sits on.
        int half = 30;
        // A 61×61 floor at y=5, white with pink lines wherever |x|+|z| is a multiple of 12, for
        // example (12,0) or (6,6).
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                set(level, origin, x, GROUND + 6, z, (Math.abs(x) + Math.abs(z)) % 12 == 0 ? PINK : WHITE);
            }
        }
        // Quartz perimeter walls at y 0..4 hold up the floor edge, with the top row white. Each
        // corner column is written by two of the four sides.
        for (int y = 0; y <= 4; y++) {
            for (int i = -half; i <= half; i++) {
                for (int[] p : new int[][]{{i, -half}, {i, half}, {-half, i}, {half, i}}) {
                    if (p[1] == half && Math.abs(p[0]) <= 10 && y < 0) continue;
                    set(level, origin, p[0], GROUND + 1 + y, p[1], y == 4 ? WHITE : QUARTZ);
                }
            }
        }
        // Grand stair down the south plinth face.
        for (int step = 0; step <= 5; step++) {
            // Step s sits at z = 36-s and y = s-1. The six steps climb from y=-1 at z=36 to y=4 at
            // z=31, one below and one out from the floor edge at (z=30, y=5).
            int z = half + 6 - step;
            for (int x = -10; x <= 10; x++) {
                set(level, origin, x, GROUND + step, z, step % 2 == 0 ? WHITE : PINK);
            }
        }
        // Quartz rails at x = ±11 run beside the stair, each one block above the step it flanks.
        for (int side = -1; side <= 1; side += 2) {
            for (int step = 0; step <= 5; step++) {
                set(level, origin, side * 11, GROUND + 1 + step, half + 6 - step, QUARTZ);
            }
        }

        // The long block itself.
        int px = 25, pz = 20;
        // Only the four faces are placed (x ±25, z ±20, y 6..44). The inside keeps what clearSky
        // left.
        for (int y = 6; y <= 44; y++) {
            for (int x = -px; x <= px; x++) {
                for (int z = -pz; z <= pz; z++) {
                    boolean border = x == -px || x == px || z == -pz || z == pz;
                    if (!border) continue;
                    if (z == pz && Math.abs(x) <= 6 && y <= 20) continue; // front door
                    boolean corner = Math.abs(x) == px && Math.abs(z) == pz;
                    // Window spacing follows the coordinate along each face: z on the x=±25 faces
                    // and x elsewhere. Multiples of 5 between y 12 and 38 are glass, for example x
                    // = -10, -5, 0, 5, 10.
                    boolean window = y >= 12 && y <= 38 && !corner
                            && Math.floorMod(Math.abs(x) == px ? z : x, 5) == 0;
                    BlockState state = corner ? QUARTZ : PINK;
                    if (window) state = PINK_GLASS;
                    if (y >= 43) state = corner ? QUARTZ : WHITE; // top band
                    set(level, origin, x, y, z, state);
                }
            }
        }
        // Lintel over the front door.
        for (int x = -7; x <= 7; x++) {
            set(level, origin, x, 21, pz, GOLD);
            set(level, origin, x, 22, pz, WHITE);
        }

        // Tiered roofs stepping up.
        for (int layer = 0; layer < 5; layer++) {
            // Each layer is inset 2 on every side: layer 0 spans 51×41 at y=45 and layer 4 spans
            // 35×25 at y=49. Each is a solid slab.
            int x0 = -px + layer * 2, x1 = px - layer * 2;
            int z0 = -pz + layer * 2, z1 = pz - layer * 2;
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    set(level, origin, x, 45 + layer, z, layer % 2 == 0 ? PINK : WHITE);
                }
            }
        }

        // Four corner spires.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // One tower is centred on each palace corner, at (±25, ±20).
                palaceTower(level, origin, sx * px, sz * pz);
            }
        }

        // Central spire: stacked diamonds tapering to a gilded finial.
        for (int y = 50; y <= 60; y++) {
            // The diamond |dx|+|dz| ≤ 9 is clipped by the ±7 loop bounds: (7,2) is placed, but
            // (8,1) is never visited. Each tier's top row is gold, at y 60, 67 and 73.
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 9) {
                        set(level, origin, dx, y, dz, y == 60 ? GOLD : (y % 2 == 0 ? WHITE : PINK));
                    }
                }
            }
        }
        for (int y = 61; y <= 67; y++) {
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    // Radius 5 inside a ±4 box: (4,1) is placed, (5,0) is never reached.
                    if (Math.abs(dx) + Math.abs(dz) <= 5) {
                        set(level, origin, dx, y, dz, y == 67 ? GOLD : (y % 2 == 0 ? WHITE : PINK));
                    }
                }
            }
        }
        for (int y = 68; y <= 73; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Radius 3 inside a ±2 box: (2,1) is placed, (3,0) is never reached.
                    if (Math.abs(dx) + Math.abs(dz) <= 3) {
                        set(level, origin, dx, y, dz, y == 73 ? GOLD : (y % 2 == 0 ? WHITE : PINK));
                    }
                }
            }
        }
        // Quartz rod to the sky, then the beacon orb.
        for (int y = 74; y <= 79; y++) {
            set(level, origin, 0, y, 0, QUARTZ);
        }
        set(level, origin, 0, 80, 0, GOLD);
        set(level, origin, 0, 81, 0, LAMP);

        // Crystal beacon: a sphere of pink glass around a lamp heart.
        orb(level, origin, 0, 85, 0, 4, PINK_GLASS);
        // Halo ring of glass and lamps around the beacon.
        haloRing(level, origin, 0, 85, 0, 12);
        // Four satellite glass orbs.
        for (int[] p : new int[][]{{-12, 0}, {12, 0}, {0, -12}, {0, 12}}) {
            // The satellites sit on the halo ring's own radius, 12 out along each axis, and
            // overwrite the ring where they meet. The two on the z axis use pink glass and the two
            // on the x axis plain glass.
            orb(level, origin, p[0], 85, p[1], 2, p[0] == 0 ? PINK_GLASS : GLASS);
        }
        // Gold cap on top of the beacon.
        set(level, origin, 0, 90, 0, GOLD);

        // The throne hall at grade: an aisle of carpet leading to a dais.
        for (int z = -15; z <= 18; z++) {
            // Carpet at y=6, one above the plinth floor, 3 wide from z=-15 to 18. The dais, drawn
            // later, replaces the carpet at z -15..-14.
            for (int x = -1; x <= 1; x++) {
                set(level, origin, x, GROUND + 7, z, CARPET);
            }
        }
        // Raised dais at the aisle's north end.
        for (int x = -6; x <= 6; x++) {
            // The dais is white, 13 wide at y=6 over z -18..-14. A pink 7×3 step at y=7 covers z
            // -17..-15.
            for (int z = -(pz - 2); z <= -(pz - 6); z++) {
                set(level, origin, x, GROUND + 7, z, WHITE);
            }
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = -(pz - 3); z <= -(pz - 5); z++) {
                set(level, origin, x, GROUND + 8, z, PINK);
            }
        }
        // Shelves line the back wall.
        for (int x = -(px - 3); x <= px - 3; x++) {
            // Shelves run along z=-19, one block in from the back wall, from x ±7 to ±22: 16
            // columns per side, each 2 high.
            if (Math.abs(x) <= 6) continue; // walkway
            for (int y = GROUND + 8; y <= GROUND + 9; y++) {
                set(level, origin, x, y, -(pz - 1), SHELF);
            }
        }
        // Lamp and gold accents on the dais.
        set(level, origin, 0, GROUND + 8, -(pz - 4), GOLD);
        set(level, origin, 0, GROUND + 9, -(pz - 4), LAMP);
        // The gold at (0,7,-16) replaced the pink centre just before, with the lamp above it.
        // These four gold blocks stand at y=8.
        for (int[] p : new int[][]{{-2, -(pz - 4)}, {2, -(pz - 4)}, {-2, -(pz - 6)}, {2, -(pz - 6)}}) {
            set(level, origin, p[0], GROUND + 9, p[1], GOLD);
        }
    }

    private static void palaceTower(ServerLevel level, BlockPos origin, int cx, int cz) {
        // Same layering as tower but with fixed heights: base 7×7 at y 6..12, shaft 5×5 up to 53
        // with windows at 16..48 and a white band at 51..53, then a quartz column at 54..58, gold
        // at 59 and a lamp at 60.
        for (int y = 6; y <= 12; y++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    boolean corner = Math.abs(dx) == 3 && Math.abs(dz) == 3;
                    set(level, origin, cx + dx, y, cz + dz, corner ? QUARTZ : PINK);
                }
            }
        }
        for (int y = 13; y <= 53; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    boolean corner = Math.abs(dx) == 2 && Math.abs(dz) == 2;
                    boolean window = y >= 16 && y <= 48
                            && ((dx == 0 && Math.abs(dz) == 2) || (dz == 0 && Math.abs(dx) == 2));
                    BlockState state = corner ? QUARTZ : PINK;
                    if (window) state = PINK_GLASS;
                    if (y >= 51) state = corner ? QUARTZ : WHITE;
                    set(level, origin, cx + dx, y, cz + dz, state);
                }
            }
        }
        for (int y = 54; y <= 58; y++) {
            set(level, origin, cx, y, cz, QUARTZ);
        }
        set(level, origin, cx, 59, cz, GOLD);
        set(level, origin, cx, 60, cz, LAMP);
    }

    /* ----------------------------------------------------------------- */
    /* Causeway and promenade                                             */
    /* ----------------------------------------------------------------- */

    private static void approach(ServerLevel level, BlockPos origin) {
        // The causeway runs from z=66, the gatehouse's outer face, out to z=94, beyond the plate
        // edge at 64.
        for (int z = WALL_RADIUS + 6; z <= WALL_RADIUS + 34; z++) {
            for (int x = -10; x <= 10; x++) {
                boolean edge = Math.abs(x) == 10;
                // Pink at both edges and across the 11-wide centre (|x| ≤ 5), white in the strips
                // at |x| 6..9. The layer beneath is white apart from pink edges.
                BlockState state = edge ? PINK : (Math.abs(x) <= 5 ? PINK : WHITE);
                set(level, origin, x, GROUND, z, state);
                set(level, origin, x, GROUND - 1, z, edge ? PINK : WHITE);
            }
        }
        // Lamps every 3 blocks from z=66 to z=93: 10 per side at y=0.
        for (int z = WALL_RADIUS + 6; z <= WALL_RADIUS + 34; z += 3) {
            set(level, origin, -10, GROUND + 1, z, LAMP);
            set(level, origin, 10, GROUND + 1, z, LAMP);
        }
    }

    private static void avenue(ServerLevel level, BlockPos origin) {
        // Carpet at y=-1 from the stair foot (z=36) to the gatehouse face (z=54). It replaces the
        // centre of the lowest stair step at z=36.
        for (int z = 36; z <= 54; z++) {
            for (int x = -5; x <= 5; x++) {
                set(level, origin, x, GROUND, z, CARPET);
            }
        }
        // Posts at z 40, 45 and 50 on both sides (x = ±10), six in all. Each has a 3×3 white base
        // at y=0, quartz at y 1..10, gold at 11 and a lamp at 12.
        for (int z = 40; z <= 50; z += 5) {
            for (int side = -1; side <= 1; side += 2) {
                int x = side * 10;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        set(level, origin, x + dx, GROUND + 1, z + dz, WHITE);
                    }
                }
                for (int y = 2; y <= 11; y++) {
                    set(level, origin, x, GROUND + y, z, QUARTZ);
                }
                set(level, origin, x, GROUND + 12, z, GOLD);
                set(level, origin, x, GROUND + 13, z, LAMP);
            }
        }
    }

    /* ----------------------------------------------------------------- */
    /* Primitives                                                         */
    /* ----------------------------------------------------------------- */

    /** Hollow lamp-hearted sphere shell of {@code shell}, centred at (cx,cy,cz). */
    private static void orb(ServerLevel level, BlockPos origin, int cx, int cy, int cz,
                            int radius, BlockState shell) {
        // A block is shell when d2 lies in [(r-1)², r²]. For r=4 that is 9..16: (3,0,0) is shell,
        // while (2,2,0) gives 8 and becomes air. The air step empties the inside.
        int r2 = radius * radius;
        int inner2 = (radius - 1) * (radius - 1);
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int d2 = dx * dx + dy * dy + dz * dz;
                    if (d2 > r2) continue;
                    set(level, origin, cx + dx, cy + dy, cz + dz,
                            d2 >= inner2 ? shell : air);
                }
            }
        }
        // Heart light surrounded by gold.
        set(level, origin, cx, cy, cz, LAMP);
        set(level, origin, cx, cy - 1, cz, GOLD);
        set(level, origin, cx, cy + 1, cz, GOLD);
        // The lamp and its six gold neighbours are written after the shell. For r=2, d2=1 already
        // counts as shell, so the gold replaces those shell blocks.
        for (int[] p : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            set(level, origin, cx + p[0], cy, cz + p[1], GOLD);
        }
    }

    /** A single-block-wide ring of pink glass with lamps at radius {@code radius} around an axis. */
    private static void haloRing(ServerLevel level, BlockPos origin, int cx, int cy, int cz, int radius) {
        // 12 samples per block of radius: 144 for radius 12, 2.5° apart, with every 4th a lamp. A
        // later glass sample that rounds to the same block replaces that lamp.
        int steps = radius * 12;
        for (int i = 0; i < steps; i++) {
            double a = 2.0 * Math.PI * i / steps;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            int z = cz + (int) Math.round(Math.sin(a) * radius);
            set(level, origin, x, cy, z, i % 4 == 0 ? LAMP : PINK_GLASS);
        }
    }

    /**
     * A filled circle at height dy. Membership uses dx²+dz² ≤ radius², the same test as the plate
     * and clearSky.
     */
    private static void disc(ServerLevel level, BlockPos origin, int radius, int dy, BlockState state) {
        int r2 = radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz <= r2) {
                    set(level, origin, dx, dy, dz, state);
                }
            }
        }
    }

    /**
     * Every write except those in clearSky goes through here, with offsets taken relative to
     * origin. A later write to the same position replaces an earlier one, which the build order
     * relies on.
     */
    private static void set(ServerLevel level, BlockPos origin, int dx, int dy, int dz, BlockState state) {
        level.m_7731_(origin.m_7918_(dx, dy, dz), state, 2);
    }
}
