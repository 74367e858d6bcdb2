/*
 * Promotes an awakened player one rank per call, first to apprentice and then to intern. It
 * decides from the number of learned spells and the number of those at full-moon level or above.
 * Each promotion stores the new rank, syncs it to the client, plays a sound and logs it, then
 * grants an advancement, runs the story hook and plays the tier-up sprite scene. Becoming an
 * intern also summons a black fairy raid and logs how many spawned.
 */
package com.mivolia.magic.rank;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.rank.RankRules;
import com.mivolia.magic.common.story.SpriteScene;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.BlackFairyRaid;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.story.SpriteScenes;
import com.mivolia.magic.story.StoryService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * 升阶：检查（已觉醒）玩家是否达到新阶门槛，把 rank 字段推到更高阶。
 * 升为实习时还会放出一批散修小黑魔仙。
 */
public final class RankService {

    private RankService() {}

    /**
     * 看玩家当前状态能不能升阶；可以就升 + 同步 + 通报 + 给进度 achievement。
     * 一次只升一阶（学徒 → 实习），下一次检查再升下一阶。
     */
    public static boolean promoteIfReady(ServerPlayer player, MoonlightPlayerData data) {
        // Missing data or an unawakened player never promotes, and the caller gets false.
        if (data == null || !data.isAwakened()) return false;
        int totalLearned = data.learnedSpells().size();
        // Both counts are computed once here, checked by the rank rules and passed on to promoteTo
        // only for its log line.
        int fullMoonOrAbove = RankRules.countFullMoonOrAbove(data.learnedSpells(), data::spellLevel);

        // Returning after this branch limits each call to one step, so the intern check waits for
        // a later call even if it would already pass.
        if (RankRules.canBecomeApprentice(data.rank(), totalLearned)) {
            promoteTo(player, data, MagicRank.APPRENTICE, totalLearned, fullMoonOrAbove);
            AdvancementService.grant(player, "apprentice");
            StoryService.onApprentice(player, data);
            playTierUpScene(player);
            return true;
        }
        // Intern requires the rank to already be apprentice when this check runs.
        if (data.rank() == MagicRank.APPRENTICE
                && RankRules.canBecomeIntern(totalLearned, fullMoonOrAbove)) {
            promoteTo(player, data, MagicRank.INTERN, totalLearned, fullMoonOrAbove);
            AdvancementService.grant(player, "intern");
            StoryService.onIntern(player, data);
            playTierUpScene(player);
            int spawned = BlackFairyRaid.summon(player);
            MoonlightMagicMod.LOGGER.info("玩家 {} 升为实习小魔仙，放出 {} 只散修小黑魔仙",
                    player.m_36316_().getName(), spawned);
            return true;
        }
        return false;
    }

    private static void promoteTo(ServerPlayer player, MoonlightPlayerData data,
                                  MagicRank newRank, int totalLearned, int fullMoonOrAbove) {
        data.setRank(newRank);
        // Sync comes straight after setRank, so the client holds the new rank before the sound,
        // advancement and story hooks run.
        PlayerMoonlightHandler.sync(player, data);   // 同步给客户端
        // 升阶提示音
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 1.2f);
        MoonlightMagicMod.LOGGER.info(
                "玩家 {} 升阶为 {}（累积学会 {} 个法术 / 满月以上 {} 种）",
                player.m_36316_().getName(), newRank.id(), totalLearned, fullMoonOrAbove);
    }

    private static void playTierUpScene(ServerPlayer player) {
        SpriteScenes.play(player, SpriteScene.tierUp());
    }
}
