/*
 * Builds the boss hall 30 blocks below the cellar and handles travel into and out of it. enter
 * derives the hall floor from the cellar's inner door, calls build, teleports the player and plays
 * summonFeedback when build reports a fresh spawn. build either lays out the whole room or, if the
 * north seam already stands there, repairs a stray door and respawns the boss only when none is
 * within 48 blocks. prepareFight resets the four jars, spawns the boss and records the floor as
 * prepared in MoonHallData, which MoonHallKeeper also reads.
 */
package com.mivolia.magic.world;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.MoonCellarBlock;
import com.mivolia.magic.block.MoonJarBlock;
import com.mivolia.magic.entity.CrackedJarEntity;
import com.mivolia.magic.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 月光之宅大殿：地下室正下方 {@link #DEPTH} 格，基岩外壳包着 21×21、6 格高的墓室。
 * 四角对称各一口月罐，北墙裂缝通回地下室，中心召出 boss（{@link CrackedJarEntity}）。
 */
public final class MoonHall {

    /** 大殿地面在地下室地面正下方的格数。 */
    public static final int DEPTH = 30;

    /** 内部半宽、墙圈、外壳、墙高、罐子离中心的偏移。 */
    private static final int HALF = 10;
    /**
     * Unlike the cellar, the ceiling and the shell top sit at HEIGHT + 1 (7), not at WALL.
     */
    private static final int WALL = 11;
    private static final int SHELL = 12;
    private static final int HEIGHT = 6;
    private static final int JAR_OFFSET = 7;

    private MoonHall() {
        throw new AssertionError("No instances.");
    }

    /** 门高于 {@link #DEPTH} 时取其正下方 DEPTH 格，否则取门本身。 */
    public static BlockPos floorOf(BlockPos door) {
        // Below DEPTH the door itself is returned rather than going further down. For example, a
        // door at 50 yields 20, while a door at 10 yields 10.
        return door.m_123342_() >= DEPTH ? door.m_6625_(DEPTH) : door;
    }

    /** 从地下室内门进入：建好大殿、传送到地面中心偏南处；本次召出了 boss 就播放现场反馈。 */
    public static boolean enter(ServerPlayer player, BlockPos door) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos cellarFloor = MoonCellar.floorOfInnerDoor(door);
        // Going through the cellar floor gives the same position that MoonCellar.build recorded in
        // MoonHallData.
        BlockPos hallFloor = cellarFloor.m_6625_(DEPTH);
        boolean prepared = build(level, hallFloor);
        // Landing 8.5 blocks off the centre keeps the player clear of the boss spawned there.
        player.m_8999_(level, hallFloor.m_123341_() + 0.5D, hallFloor.m_123342_() + 1.0D,
                hallFloor.m_123343_() + 8.5D, 180.0F, 0.0F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 0.6F, 1.1F);
        // Re-entering while a boss is still near gets only the travel sound.
        if (prepared) {
            summonFeedback(level, player, hallFloor);
        }
        return true;
    }

    /** 单个玩家召出 boss 时的现场反馈。 */
    public static void summonFeedback(ServerLevel level, ServerPlayer player, BlockPos hallFloor) {
        summonFeedback(level, List.of(player), hallFloor);
    }

    /** 召出 boss 的音效、粒子，并给在场玩家发提示。 */
    public static void summonFeedback(ServerLevel level, List<ServerPlayer> players, BlockPos hallFloor) {
        level.m_5594_(null, hallFloor, SoundEvents.f_11867_, SoundSource.HOSTILE, 1.0F, 0.5F);
        level.m_8767_(ParticleTypes.f_123745_,
                hallFloor.m_123341_() + 0.5D, hallFloor.m_123342_() + 1.2D, hallFloor.m_123343_() + 0.5D,
                40, 0.8D, 1.0D, 0.8D, 0.02D);
        for (ServerPlayer player : players) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.ritual.hall.summoned"), true);
        }
    }

    /** 从北墙裂缝回到正上方的地下室。 */
    public static void exitToCellar(ServerPlayer player, BlockPos seam) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // This is the same seam-to-centre inverse as the cellar's, but with WALL 11. For example,
        // a seam at z=100 gives hall floor z=111, and the cellar floor is 30 above that.
        BlockPos hallFloor = seam.m_7918_(0, -1, WALL);
        BlockPos cellarFloor = hallFloor.m_6630_(DEPTH);
        player.m_8999_(level, cellarFloor.m_123341_() + 0.5D, cellarFloor.m_123342_() + 1.0D,
                cellarFloor.m_123343_() + 4.5D, 180.0F, 0.0F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 0.5F, 1.3F);
    }

    /** 四口罐子的世界坐标，以 {@code center} 为中心对称。 */
    public static List<BlockPos> jarPositions(BlockPos center) {
        List<BlockPos> out = new ArrayList<>();
        // The order is (−,−), (−,+), (+,−), (+,+). Centre (0, 65, 0) gives (−7, 65, −7), (−7, 65,
        // 7), (7, 65, −7) and (7, 65, 7), all inside the ±10 interior.
        for (int sx : new int[] {-1, 1}) {
            for (int sz : new int[] {-1, 1}) {
                out.add(center.m_7918_(sx * JAR_OFFSET, 0, sz * JAR_OFFSET));
            }
        }
        return out;
    }

    /**
     * 搭建大殿，返回本次是否召出了 boss。北墙裂缝已在时视为已建：只修内门残留，
     * 附近没有 boss 才重新布置战斗。
     */
    public static boolean build(ServerLevel level, BlockPos floor) {
        level.m_46865_(floor);
        MoonHallData.get(level).add(floor);
        // The seam spot is the built-marker: any cellar block there counts, whatever its KIND.
        boolean built = level.m_8055_(floor.m_7918_(0, 1, -WALL)).m_60713_(ModBlocks.MOON_CELLAR.get());
        if (built) {
            repairStrayDoor(level, floor);
            // This 48-block search is wider than MoonHallKeeper's 24, so a boss that has wandered
            // up to 48 away still prevents a second spawn here.
            if (level.m_45976_(CrackedJarEntity.class, new AABB(floor).m_82400_(48.0D)).isEmpty()) {
                return prepareFight(level, floor);
            }
            return false;
        }

        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockState bricks = Blocks.f_50222_.m_49966_();
        BlockState cracked = Blocks.f_50224_.m_49966_();
        BlockState floorState = Blocks.f_152555_.m_49966_();
        BlockState seam = ModBlocks.MOON_CELLAR.get().m_49966_().m_61124_(
                MoonCellarBlock.KIND, 3);
        BlockState jar = ModBlocks.MOON_JAR.get().m_49966_().m_61124_(
                MoonJarBlock.BROKEN, false);
        // 基岩外壳：四周与上下各一层
        for (int x = -SHELL; x <= SHELL; x++) {
            for (int z = -SHELL; z <= SHELL; z++) {
                for (int y = -1; y <= HEIGHT + 1; y++) {
                    if (Math.abs(x) == SHELL || Math.abs(z) == SHELL || y == -1 || y == HEIGHT + 1) {
                        level.m_7731_(floor.m_7918_(x, y, z), bedrock, 3);
                    }
                }
            }
        }
        // 地面、墙身（砖块夹杂裂纹）、清空内部、砖块封顶
        for (int x = -WALL; x <= WALL; x++) {
            for (int z = -WALL; z <= WALL; z++) {
                level.m_7731_(floor.m_7918_(x, 0, z), floorState, 3);
                boolean wall = Math.abs(x) == WALL || Math.abs(z) == WALL;
                for (int y = 1; y <= HEIGHT; y++) {
                    BlockState state = Blocks.f_50016_.m_49966_();
                    if (wall) {
                        // Only sums that are multiples of 9 crack. For example, x=11, z=0, y=3
                        // gives 36 and is cracked, while y=4 gives 37 and stays brick.
                        state = (x * 3 + z * 5 + y) % 9 == 0 ? cracked : bricks;
                    }
                    level.m_7731_(floor.m_7918_(x, y, z), state, 3);
                }
                level.m_7731_(floor.m_7918_(x, HEIGHT + 1, z), bricks, 3);
            }
        }
        // Jars go one block above the floor; prepareFight places them again right after.
        for (BlockPos pos : jarPositions(floor.m_7918_(0, 1, 0))) {
            level.m_7731_(pos, jar, 3);
        }
        // 北墙裂缝：通回地下室
        level.m_7731_(floor.m_7918_(0, 1, -WALL), seam, 3);
        return prepareFight(level, floor);
    }

    /** 南墙上若留有地下室的内门方块，换成雕纹砖。 */
    private static void repairStrayDoor(ServerLevel level, BlockPos floor) {
        // Only a KIND 2 cellar block at (0, 1, WALL) is swapped for chiseled bricks; anything else
        // there is left alone.
        BlockPos stray = floor.m_7918_(0, 1, WALL);
        BlockState state = level.m_8055_(stray);
        if (state.m_60713_(ModBlocks.MOON_CELLAR.get())
                && state.m_61143_(MoonCellarBlock.KIND) == 2) {
            level.m_7731_(stray, Blocks.f_152593_.m_49966_(), 3);
        }
    }

    /** 重置四口罐子并在中心生成 boss；生成成功则记为已唤醒并返回 true。 */
    public static boolean prepareFight(ServerLevel level, BlockPos floor) {
        BlockState jar = ModBlocks.MOON_JAR.get().m_49966_().m_61124_(
                MoonJarBlock.BROKEN, false);
        // Every jar is reset to unbroken before each spawn, so a new fight starts with a full set.
        for (BlockPos pos : jarPositions(floor.m_7918_(0, 1, 0))) {
            level.m_7731_(pos, jar, 3);
        }
        CrackedJarEntity boss = ModEntities.CRACKED_JAR.get().m_20615_(level);
        // A null entity or a rejected spawn returns false without marking the floor, so
        // MoonHallKeeper may try prepareFight again on a later check.
        if (boss != null) {
            boss.m_7678_(floor.m_123341_() + 0.5D, floor.m_123342_() + 1.0D, floor.m_123343_() + 0.5D, 0.0F, 0.0F);
            if (level.m_7967_(boss)) {
                MoonHallData.get(level).markPrepared(floor);
                return true;
            }
        }
        return false;
    }
}
