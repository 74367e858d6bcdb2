/*
 * Marks the currently selected held entity by making it the only member of a yellow scoreboard
 * team named from the caster's UUID. refresh creates the team if needed, drops every other member,
 * adds the selection by its UUID string and then syncs the player data. clear empties and removes
 * the team without syncing. Both return early when the player's level is not a server level.
 */
package com.mivolia.magic.spell;

import com.mivolia.magic.common.spell.MoveSelection;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * 选中槽高亮：把当前选中的被托实体放进施法者专属的记分板队伍（黄色），
 * 队伍里只保留这一个。
 */
final class MoveHighlight {

    private MoveHighlight() {
        throw new AssertionError("No instances.");
    }

    /**
     * 重刷高亮：队伍里只留当前选中的实体，然后同步玩家数据。
     */
    static void refresh(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = teamFor(scoreboard, player);
        UUID selected = MoveSpell.selectedHeld(data);
        // Team members are stored as UUID strings, so the selection is compared and added in that
        // text form.
        String keep = selected == null ? null : selected.toString();
        // 不该亮的移出队伍
        for (String member : new ArrayList<>(team.m_6809_())) {
            if (!member.equals(keep)) scoreboard.m_6519_(member, team);
        }
        if (keep != null) scoreboard.m_6546_(keep, team);
        PlayerMoonlightHandler.sync(player, data);
    }

    /** 移除队伍全部成员并删除队伍。 */
    static void clear(ServerPlayer player, MoonlightPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(MoveSelection.highlightTeamName(player.m_20148_()));
        // No team means there is nothing to clear.
        if (team == null) return;
        for (String member : new ArrayList<>(team.m_6809_())) {
            scoreboard.m_6519_(member, team);
        }
        scoreboard.m_83475_(team);
    }

    private static PlayerTeam teamFor(Scoreboard scoreboard, ServerPlayer player) {
        // 每个施法者一支队伍，按其 UUID 命名
        String name = MoveSelection.highlightTeamName(player.m_20148_());
        PlayerTeam team = scoreboard.m_83489_(name);
        if (team == null) {
            // The colour is set only when the team is created; an existing team keeps its current
            // colour.
            team = scoreboard.m_83492_(name);
            team.m_83351_(ChatFormatting.YELLOW);   // 新建时设为黄色
        }
        return team;
    }
}
