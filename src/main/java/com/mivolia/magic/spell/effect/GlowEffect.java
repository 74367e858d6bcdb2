/*
 * Lights the area around a player with vanilla light blocks that follow them, and places single
 * stationary light blocks on request. updateGlowLight runs on server ticks: every
 * MOONLIGHT_GLOW_REFRESH_TICKS it asks findLightPositions for the wanted spots. Only when these
 * differ from the spots saved in MoonlightPlayerData does it remove the old blocks, place new ones
 * and save the new list. The saved state is one primary position plus a list of extras, read back
 * through currentPlaces. placeFixedLight checks spell level, target spot, Forge break permission
 * and energy, in that order, before it places a mod light block and drains energy.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.PlacedLightBlockEntity;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.GlowRules;
import com.mivolia.magic.common.spell.LightPlacement;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/**
 * 点亮效果：在玩家身边放原版 {@code minecraft:light} 方块，每 5 tick 校准位置；
 * 定点光：在玩家前方放一个本 Mod 的光方块。
 */
public final class GlowEffect {

    private GlowEffect() {
        throw new AssertionError("No instances.");
    }

    /** @param data player data @return whether any glow light is currently placed */
    public static boolean isLit(MoonlightPlayerData data) {
        // Reads only the saved positions, so it stays true after the blocks are broken by other
        // means, until removeLight clears the data.
        return data.glowLightPos() != null || !data.glowLightExtra().isEmpty();
    }

    /**
     * Server tick：每 5 tick 校准放置位置。目标位置变了才动——先拆旧光，再放新光。
     *
     * @param player spell caster @param data player data
     */
    public static void updateGlowLight(ServerPlayer player,
                                       MoonlightPlayerData data) {
        // every 5 ticks
        if (player.f_19797_ % MoonlightBalance.MOONLIGHT_GLOW_REFRESH_TICKS != 0) {
            return;
        }
        List<BlockPos> target = findLightPositions(player, data);
        if (target.isEmpty()) {
            return; // 没有可放的位置：原来的光保持不动
        }
        // Order does not matter here: the same spots in a different order count as unchanged, and
        // no blocks are touched.
        if (samePlaces(target, currentPlaces(data))) {
            return;
        }
        removeLight(player, data); // 先拆旧的
        // Placing runs after all removal, so a spot in both the old and new lists ends up lit; the
        // reverse order would delete the fresh block there.
        for (BlockPos pos : target) {
            placeLight(player, pos);
        }
        // The target is non-empty here, which storePlaces needs for its first element.
        storePlaces(data, target);
    }

    /**
     * 按档位选位置：主力在头、脚、脚上方之间挑能放的；其余围绕主力的六个相邻位置扩散，
     * 没有主力时以头部位置代替。
     *
     * @param player light owner @param data player data
     * @return 目标位置；空列表 = 连一盏都放不下
     */
    public static List<BlockPos> findLightPositions(ServerPlayer player,
                                                    MoonlightPlayerData data) {
        Level level = player.m_9236_();
        BlockPos feet = player.m_20183_();
        BlockPos head = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        // The primary spot is picked among head, feet and the block above the feet, with
        // canPlaceLight as the test, and may come back null.
        BlockPos primary = LightPlacement.choose(
                head, feet, feet.m_7494_(), pos -> canPlaceLight(level, pos));
        // The count limit comes from the player's glow spell level.
        int max = GlowRules
                .blockCountFor(data.spellLevel(Spells.MOONLIGHT_GLOW.id()));
        // With no primary, all six entries are the head position.
        List<BlockPos> neighbours = List.of(
                primary == null ? head : primary.m_7494_(), primary == null ? head : primary.m_7495_(),
                primary == null ? head : primary.m_122012_(), primary == null ? head : primary.m_122019_(),
                primary == null ? head : primary.m_122029_(), primary == null ? head : primary.m_122024_());
        return LightPlacement.spread(primary, neighbours,
                pos -> canPlaceLight(level, pos), max);
    }

    /** 空气或可替换的方块才能放光。 */
    public static boolean canPlaceLight(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_247087_();
    }

    /**
     * Places a {@code minecraft:light[level=15]} at {@code pos}.
     *
     * @param player light owner
     * @param pos position to place at
     */
    public static void placeLight(ServerPlayer player, BlockPos pos) {
        // Vanilla light block with its level property set to the configured glow level.
        BlockState light =
                Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, MoonlightBalance.MOONLIGHT_GLOW_LIGHT_LEVEL);
        // flags=3：通知邻居并同步到客户端
        player.m_9236_().m_7731_(pos, light, 3);
    }

    /**
     * Removes the glow light blocks and clears the saved positions.
     *
     * @param player player holding the light
     * @param data player data
     * @return whether a light block was actually removed
     */
    public static boolean removeLight(ServerPlayer player,
                                      MoonlightPlayerData data) {
        boolean changed = false;
        // The |= operator evaluates removeLightAt for every saved spot, so one successful removal
        // does not stop the rest.
        for (BlockPos pos : currentPlaces(data)) {
            changed |= removeLightAt(player.m_9236_(), pos);
        }
        // Data is cleared even when no block was removed, for example after the blocks were
        // broken.
        data.setGlowLightPos(null);
        data.setGlowLightExtra(List.of());
        return changed;
    }

    /**
     * Clears a single light at {@code pos}, only if a light block is still there.
     *
     * @param level level @param pos position
     * @return whether a light block was removed
     */
    public static boolean removeLightAt(Level level, BlockPos pos) {
        // Only light blocks are cleared, so a block placed at a saved spot afterwards is left
        // alone.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            return false; // gone already (broken/replaced)
        }
        level.m_7471_(pos, false);
        return true;
    }

    /** 现占用位置：{主力, 扩散…}；空 = 没有放着的光。 */
    private static List<BlockPos> currentPlaces(MoonlightPlayerData data) {
        // The primary comes first, matching the order in which storePlaces splits the list.
        List<BlockPos> out = new ArrayList<>();
        if (data.glowLightPos() != null) {
            out.add(data.glowLightPos());
        }
        out.addAll(data.glowLightExtra());
        return out;
    }

    private static void storePlaces(MoonlightPlayerData data, List<BlockPos> places) {
        // The first element becomes the primary and the rest the extras; an empty list would throw
        // here.
        data.setGlowLightPos(places.get(0));
        data.setGlowLightExtra(places.subList(1, places.size()));
    }

    private static boolean samePlaces(List<BlockPos> a, List<BlockPos> b) {
        // Same size plus containment, so [A, B] matches [B, A].
        return a.size() == b.size() && a.containsAll(b);
    }

    /** 定点光落点 = 玩家水平朝向正前方两格、眼睛高度。 */
    public static BlockPos fixedLightPos(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking almost straight up or down leaves almost no horizontal part, so the direction
        // falls back to the body yaw with zero pitch.
        if (flat.m_82556_() < 1.0e-6) {
            flat = Vec3.m_82498_(0.0F, player.m_146908_());
        } else {
            flat = flat.m_82541_();
        }
        // With a FIXED_FORWARD of 2, a look of (0.6, 0, 0.8) lands at x + 1.2 and z + 1.6 at eye
        // height, then floored to a block.
        return BlockPos.m_274561_(
                player.m_20185_() + flat.f_82479_ * GlowRules.FIXED_FORWARD, player.m_20188_(), player.m_20189_() + flat.f_82481_ * GlowRules.FIXED_FORWARD);
    }

    /**
     * 定点光：检查等级、落点、破坏权限和能量后，在前方放一个光方块并扣能量。
     *
     * @param player caster @param data player data @return whether a light actually went down
     */
    public static boolean placeFixedLight(ServerPlayer player,
                                          MoonlightPlayerData data) {
        SpellLevel level =
                data.spellLevel(Spells.MOONLIGHT_GLOW.id());
        // Each failed check sends its own action-bar message and returns before any energy is
        // spent.
        if (!GlowRules.canPlaceFixed(level)) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.glow_fixed_locked"), true);
            return false;
        }
        BlockPos pos = fixedLightPos(player);
        if (!canPlaceLight(player.m_9236_(), pos)) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.glow_fixed_blocked"), true);
            return false;
        }
        // 此处不允许破坏方块时也不许放光
        if (!allowedToBuild(player, pos)) {
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.glow_fixed_denied"), true);
            return false;
        }
        // Affordability is checked here, but energy is drained only inside the server-level
        // branch, right before the block is set.
        if (!data.pool().canAfford(GlowRules.FIXED_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            data.pool().drain(GlowRules.FIXED_COST);
            serverLevel.m_7731_(pos, ModBlocks.PLACED_LIGHT.get()
                            .m_49966_(), 3);
            // The block entity, if one is present, is started through startNow.
            if (serverLevel.m_7702_(pos)
                    instanceof PlacedLightBlockEntity light) {
                light.startNow(serverLevel);
            }
            player.m_5661_(Component.m_237115_(
                    "moonlight_magic.spell.glow_fixed_placed"), true);
            PlayerMoonlightHandler.sync(player, data);
            return true;
        }
        // Reached only off a server level, with nothing drained or placed.
        return false;
    }

    /**
     * 通过 Forge 的方块破坏事件询问：玩家在此处是否允许改动方块。
     */
    public static boolean allowedToBuild(ServerPlayer player, BlockPos pos) {
        // Creative mode only adds a debug log line; it does not bypass the check.
        if (player.m_7500_() && player.f_8941_.m_9290_()
                == GameType.CREATIVE) {
            MoonlightMagicMod.LOGGER.debug(
                    "定点光权限检查（创造模式） {}", pos);
        }
        try {
            // Forge's break event returns -1 when it is cancelled, which is read as a denial; any
            // other value allows the light.
            int result = ForgeHooks.onBlockBreakEvent(player.m_9236_(),
                    player.f_8941_.m_9290_(), player, pos);
            return result != -1;
        } catch (RuntimeException e) {
            MoonlightMagicMod.LOGGER.warn(
                    "定点光的权限检查抛异常，按拒绝处理：{}", e.toString());
            return false; // 异常时按拒绝处理
        }
    }
}
