/*
 * Turns game hooks into story events stored in the player's data. Each hook picks an event and one
 * of three senders. fire sends the line only the first time markSeen accepts the event,
 * fireEveryTime sends it on every call, and markSilently records it without a message. Whenever a
 * line is sent or an event is first recorded, the player is logged and their data synced to the
 * client. onCast also stores the cast day that dailyCheck later compares against.
 */
package com.mivolia.magic.story;

import com.mivolia.magic.MoonlightMagicMod;
import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;
import com.mivolia.magic.common.story.StoryEvent;
import com.mivolia.magic.common.story.StoryRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.wand.WandService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * 剧情事件的触发调度器。
 *
 * <p>{@link StoryEvent} 列出事件本身；本类把"何时触发哪个事件、是否给提示"集中在一处，
 * 调用方只需一行钩子。
 *
 * <p>两类入口：
 * <ul>
 *   <li>事件钩子（{@link #onGuaranteedMeteor} 等）——大多只在第一次触发，由 {@code markSeen} 去重。</li>
 *   <li>定时检查（{@link #dailyCheck}）——夜里检查是否太久没施法。</li>
 * </ul>
 */
public final class StoryService {
    /**
     * Only static hooks; no instances are made.
     */
    private StoryService() {}

    /** 标记为已见，并把台词发给玩家。已见过直接返回。 */
    private static void fire(ServerPlayer player, MoonlightPlayerData data, StoryEvent event) {
        // markSeen returns false for an event already seen, which is what makes these lines play
        // once.
        if (!data.markSeen(event)) {
            return;
        }
        player.m_5661_(Component.m_237115_(event.translationKey()), false);
        MoonlightMagicMod.LOGGER.info("{} 触发了剧情事件 {}", player.m_36316_().getName(), event.id());
        PlayerMoonlightHandler.sync(player, data); // 已见集合改了——推给客户端。
    }

    /**
     * 每次都播的台词：仍标 markSeen 留记录，但已见过也照样发。
     */
    private static void fireEveryTime(ServerPlayer player, MoonlightPlayerData data, StoryEvent event) {
        data.markSeen(event); // 只为落个记录，不拦重发。
        // Sent whatever markSeen returned, and the data is synced on every call even when nothing
        // changed.
        player.m_5661_(Component.m_237115_(event.translationKey()), false);
        MoonlightMagicMod.LOGGER.info("{} 触发了剧情事件 {}（每次都播）", player.m_36316_().getName(), event.id());
        PlayerMoonlightHandler.sync(player, data);
    }

    /** 标记为已见但不给提示。 */
    private static void markSilently(ServerPlayer player, MoonlightPlayerData data, StoryEvent event) {
        // Logging and syncing happen only the first time the event is marked.
        if (data.markSeen(event)) {
            MoonlightMagicMod.LOGGER.info("{} 经历了剧情事件 {}（刻意不给提示）",
                    player.m_36316_().getName(), event.id());
            PlayerMoonlightHandler.sync(player, data);
        }
    }

    /** 保底流星落下：静默记下 FIRST_NIGHT。 */
    public static void onGuaranteedMeteor(ServerPlayer player, MoonlightPlayerData data) {
        markSilently(player, data, StoryEvent.FIRST_NIGHT);
    }

    /** 施法时记下施法日，并按月相和天气触发剧情。 */
    public static void onCast(ServerPlayer player, MoonlightPlayerData data) {
        Level level = player.m_9236_();
        // Integer division turns the day-time tick count into a day number; e.g. with 24,000 ticks
        // per day, a day time of 50,000 gives day 2.
        data.setLastCastDay(level.m_46468_() / MoonlightMath.TICKS_PER_DAY);
        LunarPhase phase = LunarPhase.fromIndex(level.m_46941_());
        // The else-if means one cast fires at most one of the two moon events; the rain check is
        // separate, so a rainy full-moon cast can fire two.
        if (StoryRules.fullMoonCast(phase.isFull())) {
            fire(player, data, StoryEvent.FULL_MOON_CAST);
        } else if (StoryRules.newMoonCast(phase.isNew())) {
            fire(player, data, StoryEvent.NEW_MOON_CAST);
        }
        if (level.m_46471_()) {
            fire(player, data, StoryEvent.CAST_IN_RAIN);
        }
    }

    public static void onShadowClone(ServerPlayer player, MoonlightPlayerData data) {
        fire(player, data, StoryEvent.SHADOW_CLONE);
    }

    public static void onHostileUnreachable(ServerPlayer player, MoonlightPlayerData data) {
        fire(player, data, StoryEvent.HOSTILE_UNREACHABLE);
    }

    // 下面两类每次事件都播。

    public static void onBedrock(ServerPlayer player, MoonlightPlayerData data) {
        fireEveryTime(player, data, StoryEvent.BEDROCK);
    }

    public static void onShedUncontrol(ServerPlayer player, MoonlightPlayerData data) {
        fireEveryTime(player, data, StoryEvent.SHED_UNCONTROL);
    }

    /** 附近 96 格内另有已觉醒的玩家时，给他们触发 ANOTHER_LIGHT 并授予进度。 */
    public static void onAwakened(ServerPlayer player) {
        // Checks every player in the awakening player's level; the awakening player gets nothing
        // from this hook.
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (other == player || other.m_20270_(player) > MoonlightBalance.STORY_ANOTHER_LIGHT_RANGE) {
                continue; // 跳过自己和 96 格以外的玩家。
            }
            // Players without data, or not yet awakened, are skipped.
            com.mivolia.magic.energy.MoonlightPlayerData od = WandService.getData(other);
            if (od != null && od.isAwakened()) {
                fire(other, od, StoryEvent.ANOTHER_LIGHT);
                // Granted on every qualifying call, not only when fire first records the event.
                com.mivolia.magic.advancement.AdvancementService.grant(other, "another_light");
            }
        }
    }

    /** 学会的法术数达到阈值时触发 LAST_PAGE 并授予进度。 */
    public static void onSpellLearned(ServerPlayer player, MoonlightPlayerData data) {
        // Checked on every learned spell; fire keeps LAST_PAGE to one message, while the
        // advancement grant still runs on each qualifying call.
        if (StoryRules.learnedEnough(data.learnedSpells().size(), StoryRules.lastPageThreshold())) {
            fire(player, data, StoryEvent.LAST_PAGE);
            AdvancementService.grant(player, "last_page");
        }
    }

    public static void onApprentice(ServerPlayer player, MoonlightPlayerData data) {
        fire(player, data, StoryEvent.APPRENTICE);
    }

    public static void onIntern(ServerPlayer player, MoonlightPlayerData data) {
        fire(player, data, StoryEvent.INTERN);
    }

    public static void onDepleted(ServerPlayer player, MoonlightPlayerData data) {
        fire(player, data, StoryEvent.FIRST_DEPLETION);
    }

    /** 夜里检查距上次施法是否已超过闲置阈值。 */
    public static void dailyCheck(ServerPlayer player, MoonlightPlayerData data) {
        // Outside night the check does nothing, so a long idle stretch is only noticed during
        // night.
        if (!player.m_9236_().m_46462_()) {
            return;
        }
        long today = player.m_9236_().m_46468_() / MoonlightMath.TICKS_PER_DAY;
        // Both days come from day time divided by TICKS_PER_DAY, so today and the stored cast day
        // share one numbering.
        if (StoryRules.idleTooLong(today, data.lastCastDay(), StoryRules.idleThresholdDays())) {
            // Through fire, the idle line plays at most once.
            fire(player, data, StoryEvent.IDLE_THREE_NIGHTS);
        }
    }
}
