/*
 * Flips one block kind in or out of the player's destroy whitelist. edit casts a ray up to
 * DESTROY_RANGE, reads the block state at the hit and turns it into an id string with
 * BlockIds.idOf. DestroyRules.toggle then picks the action from whether that id is already listed.
 * The player data is changed first, and only then is a copy of the whole whitelist sent to the
 * player, so the packet carries the state after the change.
 */
package com.mivolia.magic.spell;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.SyncWhitelistPacket;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 破灭法术的白名单编辑：左键档处于"白名单编辑"时，用法杖右键一个方块，把它的方块种类
 * 加入或移出白名单（{@link DestroyRules#toggle}，纯翻转），然后把白名单同步给客户端
 * （HUD 匹配与法书页）。
 */
public final class WhitelistEditing {

    /**
     * Static-only holder: the constructor throws, so even a reflective instantiation fails.
     */
    private WhitelistEditing() {
        throw new AssertionError("No instances.");
    }

    /** 对准星下的方块翻转一次白名单。 */
    public static void edit(ServerPlayer player, MoonlightPlayerData data) {
        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.DESTROY_RANGE);
        // A miss sends the no_block message and returns before any data change or sync, so no
        // packet goes out.
        if (!hit.hasBlock()) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.destroy_whitelist_no_block"), true);
            return;
        }
        BlockState state = player.m_9236_().m_8055_(hit.blockPos());
        String id = BlockIds.idOf(state);
        DestroyRules.WhitelistAction action = DestroyRules.toggle(data.isWhitelisted(id));
        // Every action other than ADD is treated as a removal, so this two-way branch covers
        // whatever toggle returns.
        if (action == DestroyRules.WhitelistAction.ADD) {
            data.addToWhitelist(id);
        } else {
            data.removeFromWhitelist(id);
        }
        // List.copyOf snapshots the updated list, so later edits to the player data cannot alter
        // the packet after it is built.
        MoonlightNetwork.sendTo(player, new SyncWhitelistPacket(List.copyOf(data.destroyWhitelist())));
        // The message key comes from the same action that drove the edit, so the text always
        // matches what was done to the list.
        player.m_5661_(Component.m_237110_(action == DestroyRules.WhitelistAction.ADD
                        ? "moonlight_magic.spell.destroy_whitelist_added"
                        : "moonlight_magic.spell.destroy_whitelist_removed",
                state.m_60734_().m_49954_()), true);
    }
}
