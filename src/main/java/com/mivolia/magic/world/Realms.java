/*
 * Maps the two realm dimensions to keys, picks where a player travels next and moves them there
 * after preparing the landing. Callers take a Destination from travelTarget, may check isLoaded,
 * call rememberOriginIfOutside while the player still stands at the spot to return to, and then
 * call teleportPlayer. Recording must come first because rememberOrigin reads the player's current
 * level and position. Between calls, state lives only in the player's persistent data under the
 * two origin keys and in the marker block that prepare leaves under each landing.
 */
package com.mivolia.magic.world;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * 两个次元（仙女堡、地狱山）的维度键、落脚点和传送。
 *
 * <p>落脚点都是固定坐标；离开仙女堡时按玩家身上记录的来处传回去。
 */
public final class Realms {

    /**
     * Each id serves as both the level key and the dimension-type key, so a realm's level and its
     * type share one id.
     */
    public static final ResourceLocation FAIRY_CASTLE_ID = new ResourceLocation("moonlight_magic",
            "fairy_castle");
    public static final ResourceLocation HELL_MOUNTAIN_ID = new ResourceLocation("moonlight_magic",
            "hell_mountain");
    public static final ResourceKey<Level> FAIRY_CASTLE = key(FAIRY_CASTLE_ID);
    public static final ResourceKey<Level> HELL_MOUNTAIN = key(HELL_MOUNTAIN_ID);
    public static final ResourceKey<DimensionType> FAIRY_CASTLE_TYPE = ResourceKey.m_135785_(Registries.f_256787_,
            FAIRY_CASTLE_ID);
    public static final ResourceKey<DimensionType> HELL_MOUNTAIN_TYPE = ResourceKey.m_135785_(Registries.f_256787_,
            HELL_MOUNTAIN_ID);

    /** 仙女堡城堡的生成原点。 */
    private static final BlockPos FAIRY_ORIGIN = new BlockPos(0, 96, 0);
    /** 进入仙女堡时的落脚点。 */
    private static final BlockPos FAIRY_ARRIVAL = new BlockPos(0, 96, 90);
    /** 进入地狱山时的落脚点。 */
    private static final BlockPos HELL_LANDING = new BlockPos(0, 40, 0);

    /** 玩家持久数据里记录来处的键。 */
    private static final String ORIGIN_DIM = "realm:origin_dim";
    private static final String ORIGIN_POS = "realm:origin_pos";

    private Realms() {
        throw new AssertionError("No instances.");
    }

    private static ResourceKey<Level> key(ResourceLocation id) {
        return ResourceKey.m_135785_(Registries.f_256858_, id);
    }

    public static boolean isRealm(ResourceKey<Level> dimension) {
        return FAIRY_CASTLE.equals(dimension) || HELL_MOUNTAIN.equals(dimension);
    }

    public static boolean isFairyCastle(ResourceKey<Level> dimension) {
        return FAIRY_CASTLE.equals(dimension);
    }

    public record Destination(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * 传送目的地：
     * <ul>
     *   <li><b>在仙女堡里</b>——回到记录的来处；没有记录或那个维度没加载时，回主世界出生点。</li>
     *   <li><b>其他地方</b>——去仙女堡的固定落脚点。</li>
     * </ul>
     */
    public static Destination travelTarget(ServerPlayer player) {
        // Only the fairy castle sends a player back. From the hell mountain or anywhere else the
        // result is the fairy castle arrival point, so this method never returns the hell mountain
        // as a destination.
        if (isFairyCastle(player.m_9236_().m_46472_())) {
            CompoundTag data = player.getPersistentData();
            String dimensionId = data.m_128461_(ORIGIN_DIM);
            // An empty id means nothing was recorded. An id that parses to null, or one that names
            // a level the server lacks, falls through to the overworld, and the stored entry is
            // left as it was.
            if (!dimensionId.isEmpty()) {
                ResourceLocation id = ResourceLocation.m_135820_(dimensionId);
                ServerLevel level = id == null ? null : player.f_8924_.m_129880_(key(id));
                if (level != null) {
                    return new Destination(level.m_46472_(), BlockPos.m_122022_(data.m_128454_(ORIGIN_POS)));
                }
            }
            ServerLevel overworld = player.f_8924_.m_129783_();
            return new Destination(Level.f_46428_, overworld.m_220360_());
        }
        return new Destination(FAIRY_CASTLE, landingOf(FAIRY_CASTLE));
    }

    /** 只在次元之外记录来处，次元里不覆盖。 */
    public static void rememberOriginIfOutside(ServerPlayer player) {
        // Both realms skip recording, so a trip from the overworld to the hell mountain and then
        // to the fairy castle still returns to the overworld spot, provided this runs before each
        // trip.
        if (!isRealm(player.m_9236_().m_46472_())) {
            rememberOrigin(player);
        }
    }

    /** 目标维度未加载时提示玩家并返回 false。 */
    public static boolean teleportPlayer(ServerPlayer player, Destination destination) {
        ServerLevel level = player.f_8924_.m_129880_(destination.dimension());
        if (level == null) {
            player.m_5661_(Component.m_237115_("moonlight_magic.realm.missing").m_130940_(ChatFormatting.RED), true);
            return false;
        }
        // The castle builder is called on every fairy castle entry. prepare stops early once its
        // marker exists, and destinations outside both realms get no preparation at all.
        if (isFairyCastle(destination.dimension())) {
            GrandFairyCastleBuilder.build(level, FAIRY_ORIGIN);
            prepare(level, destination.dimension());
        } else if (HELL_MOUNTAIN.equals(destination.dimension())) {
            prepare(level, destination.dimension());
        }
        // The offset applies to every destination, recorded origins and the overworld spawn
        // included. FAIRY_ARRIVAL (0, 96, 90) gives x 0.5, z 93.5, which lies inside the 9×9
        // platform, one row short of its trim edge at z 94.
        BlockPos landing = destination.pos();
        player.m_8127_();
        player.m_8999_(level, landing.m_123341_() + 0.5, landing.m_123342_(), landing.m_123343_() + 3.5,
                player.m_146908_(), player.m_146909_());
        return true;
    }

    public static BlockPos boxLanding(Destination destination) {
        return destination.pos();
    }

    public static boolean isLoaded(ServerPlayer player, Destination destination) {
        return player.f_8924_.m_129880_(destination.dimension()) != null;
    }

    private static void rememberOrigin(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128359_(ORIGIN_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        data.m_128356_(ORIGIN_POS, player.m_20183_().m_121878_());
    }

    private static BlockPos landingOf(ResourceKey<Level> target) {
        return HELL_MOUNTAIN.equals(target) ? HELL_LANDING : FAIRY_ARRIVAL;
    }

    /**
     * 在落脚点清出空间、铺一块 9×9 的平台。落脚点下方两格的标记方块表示平台已经搭过。
     */
    private static void prepare(ServerLevel level, ResourceKey<Level> target) {
        BlockPos base = landingOf(target);
        // The marker sits one block below the platform layer. Once it is present, prepare leaves
        // the landing alone, even if the platform has since been changed.
        if (level.m_8055_(base.m_7918_(0, -2, 0)).m_60713_(Blocks.f_50386_)) {
            return;
        }
        boolean hell = HELL_MOUNTAIN.equals(target);
        BlockState floor = hell ? Blocks.f_50730_.m_49966_() : Blocks.f_152497_.m_49966_();
        BlockState trim = hell ? Blocks.f_50137_.m_49966_() : Blocks.f_50293_.m_49966_();
        // With half set to 4 the loops cover 81 columns, each cleared five blocks up from the
        // landing height. The 32 columns where |dx| or |dz| equals 4 take trim and the inner 49
        // take floor.
        int half = 4;
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                for (int dy = 0; dy < 5; dy++) {
                    level.m_46597_(base.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                }
                boolean edge = Math.abs(dx) == half || Math.abs(dz) == half;
                level.m_46597_(base.m_7918_(dx, -1, dz), edge ? trim : floor);
            }
        }
        level.m_46597_(base.m_7918_(0, -2, 0), Blocks.f_50386_.m_49966_());
    }
}
