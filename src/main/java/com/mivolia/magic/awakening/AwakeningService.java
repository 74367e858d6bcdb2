/*
 * Makes a player awakened once. It sets the flag on MoonlightPlayerData first, then tells the
 * player, grants the starting spells through SpellService, plays the awakening sprite scene, syncs
 * the data, plays a sound at the player's position, logs the event and finally calls the story and
 * advancement hooks. A player who is already awakened gets none of this, so calling it again does
 * nothing.
 */
package com.mivolia.magic.awakening;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.story.SpriteScene;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.SpriteScenes;
import com.mivolia.magic.story.StoryService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * 魔仙觉醒：标记觉醒、授予初始法术、播放精灵场景并同步数据；已觉醒则什么都不做
 */
public final class AwakeningService {

    private AwakeningService() {}

    /**
     * data is expected to be this player's own record: it is changed here and then pushed out
     * through PlayerMoonlightHandler.sync.
     */
    public static void awaken(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isAwakened()) {
            return;
        }
        // The flag is set before anything is granted, so any later call, including one reached
        // from the steps below, stops at the check above.
        data.setAwakened(true);

        player.m_5661_(Component.m_237115_("moonlight_magic.awakening.done"), false);

        // 授予初始法术；只为新获得的法术发提示
        for (Spell starting : Spells.startingSpells()) {
            // The message shows the spell through its own translation key, wrapped in the
            // awakening spell text.
            if (SpellService.grantFree(player, data, starting)) {
                player.m_5661_(Component.m_237110_(
                        "moonlight_magic.awakening.spell",
                        Component.m_237115_(starting.translationKey())), false);
            }
        }

        player.m_5661_(Component.m_237115_("moonlight_magic.awakening.hint"), false);

        SpriteScenes.play(player, SpriteScene.awakening());

        // The sync comes after the flag and every spell grant, so one update carries the finished
        // state.
        PlayerMoonlightHandler.sync(player, data);
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.15f);

        MoonlightMagicMod.LOGGER.info("玩家 {} 觉醒了（魔仙）", player.m_36316_().getName());

        // Story and advancement hooks run last, after the data has already been synced.
        StoryService.onAwakened(player);
        AdvancementService.grant(player, "awakened");
    }
}
