/*
 * Builds the underground cellar a fixed distance below a surface door and moves players in and out
 * of it. enter checks the depth limit, builds the room at floorOf(door), teleports the player and
 * grants an advancement; exit reverses the trip from the north-wall seam. Because the block at the
 * floor centre doubles as a built-marker, a second build only restores the inner door. build also
 * records the hall floor 30 blocks further down in MoonHallData before checking that marker.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.MoonCellarBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 月光之宅的地下室：位于门正下方 {@link #DEPTH} 格，基岩外壳包着 9×9 的中殿。
 * 中心 3×3 是月尘池，北墙有通回地面的裂缝，南墙有通往大殿的内门。
 */
public final class MoonCellar {

    /** 地下室地面在门正下方的格数。 */
    public static final int DEPTH = 60;

    /** 月尘池标记。 */
    public static final String POWDER_MARK = "cellar:powder";

    /** 中殿半宽（内部 9×9）、墙圈、外壳（13×13）、墙高。 */
    private static final int HALF = 4;
    /**
     * The wall ring sits one block outside the 9×9 interior (HALF 4 puts the wall at ±5). WALL is
     * also reused as the ceiling height and as the z distance from the floor centre to both doors.
     */
    private static final int WALL = 5;
    private static final int SHELL = 6;
    private static final int HEIGHT = 4;

    private MoonCellar() {
        throw new AssertionError("No instances.");
    }

    /** 地下室正下方 30 格的大殿地面需高于 Y=-64 才能进入。 */
    public static boolean canEnter(BlockPos door) {
        // Both depths are subtracted from the door height. A door at 40 gives 40 − 60 − 30 = −50 >
        // −64 and passes; a door at 0 gives −90 and is refused.
        return door.m_123342_() - DEPTH - MoonHall.DEPTH > -64;
    }

    /** 门正下方 {@link #DEPTH} 格的地下室地面中心。 */
    public static BlockPos floorOf(BlockPos door) {
        return door.m_6625_(DEPTH);
    }

    /** 由内门位置反推地下室地面中心。 */
    public static BlockPos floorOfInnerDoor(BlockPos door) {
        // This is the inverse of the inner-door offset (0, 1, WALL) used in build. It must stay in
        // step with that offset, or MoonHall.enter will compute the wrong cellar.
        return door.m_7918_(0, -1, -WALL);
    }

    /**
     * 走下去：建好地下室（已建则只补内门），把玩家传到地面中心偏南处并授予进度。
     * 不能进入或不在服务端时返回 false。
     */
    public static boolean enter(ServerPlayer player, BlockPos door) {
        if (!canEnter(door) || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos floor = floorOf(door);
        build(level, floor);
        // The player lands at offset (0.5, 1, 3.5) with yaw 180: centred on x, on top of the
        // floor, and 3.5 blocks off the 3×3 powder pool toward the inner door.
        player.m_8999_(level, floor.m_123341_() + 0.5D, floor.m_123342_() + 1.0D, floor.m_123343_() + 3.5D,
                180.0F, 0.0F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 0.5F, 1.4F);
        AdvancementService.grant(player, "moon_cellar");
        return true;
    }

    /** 从北墙裂缝回到正上方地面的门。 */
    public static void exit(ServerPlayer player, BlockPos seam) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The seam sits at (0, 1, −WALL) from the centre, so adding (0, −1, WALL) recovers the
        // centre. For example, a seam at z=100 gives floor z=105, and the door is 60 above that.
        BlockPos floor = seam.m_7918_(0, -1, WALL);
        BlockPos door = floor.m_6630_(DEPTH);
        player.m_8999_(level, door.m_123341_() + 0.5D, door.m_123342_() + 1.0D, door.m_123343_() + 0.5D,
                0.0F, 0.0F);
        level.m_5594_(null, door, SoundEvents.f_11860_, SoundSource.PLAYERS, 0.5F, 1.4F);
    }

    /** 搭建地下室；地面中心已是地下室方块时视为已建，只补内门。 */
    public static void build(ServerLevel level, BlockPos floor) {
        level.m_46865_(floor);
        MoonHallData.get(level).add(floor.m_6625_(MoonHall.DEPTH)); // 大殿在地下室正下方 30 格
        BlockState hereNow = level.m_8055_(floor.m_7918_(0, 0, 0));
        // Any state of the cellar block counts as built here, because the powder placed at the
        // centre is that block.
        if (hereNow.m_60713_(ModBlocks.MOON_CELLAR.get())) {
            ensureInnerDoor(level, floor);
            return;
        }

        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockState bricks = Blocks.f_50222_.m_49966_();
        BlockState cracked = Blocks.f_50224_.m_49966_();
        BlockState mossy = Blocks.f_50223_.m_49966_();
        BlockState slab = Blocks.f_152555_.m_49966_();
        BlockState chiseled = Blocks.f_152593_.m_49966_();
        BlockState pot = Blocks.f_271197_.m_49966_();
        // KIND selects the role of the shared cellar block: 0 is powder, 1 is the seam checked by
        // isSeam, and 2 is the inner door. MoonHall uses 3 for its own seam.
        BlockState powder = ModBlocks.MOON_CELLAR.get().m_49966_().m_61124_(
                MoonCellarBlock.KIND, 0);
        BlockState seam = ModBlocks.MOON_CELLAR.get().m_49966_().m_61124_(
                MoonCellarBlock.KIND, 1);
        BlockState innerDoor = ModBlocks.MOON_CELLAR.get().m_49966_().m_61124_(
                MoonCellarBlock.KIND, 2);

        // 基岩外壳：13×13，上下各封一层
        for (int x = -SHELL; x <= SHELL; x++) {
            for (int z = -SHELL; z <= SHELL; z++) {
                for (int y = -1; y <= WALL; y++) {
                    // rim is true only on the outer x/z ring and on layers y=−1 and y=WALL, so the
                    // shell stays hollow for the later passes.
                    boolean rim = Math.abs(x) == SHELL || Math.abs(z) == SHELL
                            || y == -1 || y == WALL;
                    if (rim) {
                        level.m_7731_(floor.m_7918_(x, y, z), bedrock, 3);
                    }
                }
            }
        }
        // 地面：石板，中心 3×3 一池月尘
        for (int x = -HALF - 1; x <= HALF + 1; x++) {
            for (int z = -HALF - 1; z <= HALF + 1; z++) {
                boolean pool = Math.abs(x) <= 1 && Math.abs(z) <= 1;
                level.m_7731_(floor.m_7918_(x, 0, z), pool ? powder : slab, 3);
            }
        }
        // 墙身：砖块夹杂裂纹与苔藓，内部清空；顶上一层砖封顶
        for (int x = -WALL; x <= WALL; x++) {
            for (int z = -WALL; z <= WALL; z++) {
                boolean wall = Math.abs(x) == WALL || Math.abs(z) == WALL;
                for (int y = 1; y <= HEIGHT; y++) {
                    BlockState state = Blocks.f_50016_.m_49966_();
                    if (wall) {
                        // Java remainder is negative for negative sums, so only exact multiples
                        // match. For example, x=5, z=1, y=1 sums to 7 and is cracked, while x=5,
                        // z=−1, y=3 gives 15 − 5 + 3 = 13, so mossy overrides it.
                        state = (x + z + y) % 7 == 0 ? cracked : bricks;
                        if ((x * 3 + z * 5 + y) % 13 == 0) {
                            state = mossy;
                        }
                    }
                    level.m_7731_(floor.m_7918_(x, y, z), state, 3);
                }
                // This replaces the bedrock top layer inside ±5 with a brick ceiling at y=WALL.
                level.m_7731_(floor.m_7918_(x, WALL, z), bricks, 3);
            }
        }
        // 月尘池外一圈雕纹砖
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    // The ring at |x| or |z| equal to 2 overwrites slab placed by the floor pass,
                    // so it must run after that pass.
                    level.m_7731_(floor.m_7918_(x, 0, z), chiseled, 3);
                }
            }
        }
        // 中殿四角各一口陶罐
        for (int sx : new int[] {-1, 1}) {
            for (int sz : new int[] {-1, 1}) {
                level.m_7731_(floor.m_7918_(sx * HALF, 1, sz * HALF), pot, 3);
            }
        }
        // 西墙与东墙各一列裂纹砖
        for (int y = 1; y <= 3; y++) {
            level.m_7731_(floor.m_7918_(-WALL, y, -2), cracked, 3);
            level.m_7731_(floor.m_7918_(WALL, y, 2), cracked, 3);
        }
        // 南墙 3×2 雕纹砖，中间嵌内门
        for (int x = -1; x <= 1; x++) {
            for (int y = 1; y <= 2; y++) {
                level.m_7731_(floor.m_7918_(x, y, WALL), chiseled, 3);
            }
        }
        // Placed after the 3×2 chiseled panel, the door replaces that panel's lower middle block.
        level.m_7731_(floor.m_7918_(0, 1, WALL), innerDoor, 3);
        level.m_7731_(floor.m_7918_(0, 3, WALL), Blocks.f_50225_.m_49966_(), 3);
        // 北墙裂缝：通回地面
        level.m_7731_(floor.m_7918_(0, 1, -WALL), seam, 3);
        level.m_7731_(floor.m_7918_(0, 2, -WALL), Blocks.f_152593_.m_49966_(), 3);
    }

    /** 内门缺失或被换掉时补回。 */
    private static void ensureInnerDoor(ServerLevel level, BlockPos floor) {
        // Only the door spot is checked; the rest of a built room is never repaired.
        BlockPos pos = floor.m_7918_(0, 1, WALL);
        BlockState current = level.m_8055_(pos);
        if (current.m_60713_(ModBlocks.MOON_CELLAR.get())
                && current.m_61143_(MoonCellarBlock.KIND) == 2) {
            return;
        }
        level.m_7731_(pos, ModBlocks.MOON_CELLAR.get().m_49966_().m_61124_(
                MoonCellarBlock.KIND, 2), 3);
    }

    /** 月尘池中心格。 */
    public static BlockPos powderPos(BlockPos floor) {
        return floor;
    }

    /** 这格是不是北墙上的裂缝（出口判定用）。 */
    public static boolean isSeam(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Both the block and KIND 1 are required, so the hall's KIND 3 seam does not count as an
        // exit here.
        return state.m_60713_(ModBlocks.MOON_CELLAR.get())
                && state.m_61143_(MoonCellarBlock.KIND) == 1;
    }
}
