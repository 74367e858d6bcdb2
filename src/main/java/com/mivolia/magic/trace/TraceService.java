package com.mivolia.magic.trace;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.common.trace.TraceRules;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Reading a world trace: the read may be recorded on the player, may unlock the matching
 * book (an advancement grant with a sound) and always shows a chat line.
 *
 * The {@link TraceRules} do the deciding.
 */
public final class TraceService {

    private TraceService() {
    }

    /** A read at {@code pos}. No-op without player data. */
    public static void read(ServerPlayer player, Trace trace, BlockPos pos) {
        // Without the player-data capability nothing happens at all, not even the chat line.
        MoonlightPlayerData data = player.getCapability(MoonlightCapabilities.playerData()).orElse(null);
        if (data == null) {
            return;
        }
        TraceRules.Result result = TraceRules.read(data.isAwakened(), data.hasTrace(trace));
        // The trace is marked and synced here, but the book grant and chat key below still use the
        // result computed from the state before marking.
        if (TraceRules.shouldRecord(result)) {
            data.markTrace(trace);
            PlayerMoonlightHandler.sync(player, data);
        }
        if (TraceRules.unlocksBook(result)) {
            AdvancementService.grant(player, trace.advancementEvent());
            if (player.m_9236_() instanceof ServerLevel level) {
                // With a null source player, the sound plays at the trace position for everyone
                // nearby, the reader included.
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1f, 0.8f);
            }
        }
        // Sent on every read, whatever the result; false puts it in chat rather than the action
        // bar.
        player.m_5661_(Component.m_237115_(trace.chatKey(result)), false);
    }
}
