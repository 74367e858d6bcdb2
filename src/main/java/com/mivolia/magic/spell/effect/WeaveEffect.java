package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.ritual.OffhandRitualRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.ritual.RitualIndex;
import com.mivolia.magic.ritual.RitualService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Moonlight Weaving: an offhand ritual driven each tick through {@link RitualService} with the
 * moonlight at the player's position.
 */
public final class WeaveEffect {

    /** How often (in player ticks) a hint is repeated on the action bar. */
    private static final int HINT_INTERVAL_TICKS = 60;

    private WeaveEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Starts the spell. Warns when the offhand holds no weaving ritual item or too few of it,
     * but always reports the activation as successful.
     */
    public static boolean activate(ServerPlayer player, MoonlightPlayerData data) {
        // Warnings only: the offhand is checked again on every tick.
        OffhandRitualRules.Ritual ritual = RitualIndex.lookup(player.m_21206_(), Spells.WEAVE.id());
        if (ritual == null) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.weave.need_thread"), true);
        } else if (player.m_21206_().m_41613_() < ritual.count()) {
            player.m_5661_(Component.m_237110_("moonlight_magic.ritual.need_more", ritual.count()), true);
        }
        // True even with no or too little thread. The tick keeps repeating the need-thread hint
        // while IDLE.
        return true;
    }

    /** Each tick the ritual is alive: read the moonlight, advance the ritual, and report its state. */
    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        if (player.m_5833_()) return; // spectators don't weave
        float moonlight = CollectEffect.moonlightAt(player.m_9236_(), player.m_20185_(),
                player.m_20188_(), player.m_20189_());
        // Looked up again each tick, so swapping the offhand item applies immediately. A null
        // ritual is passed on as is.
        OffhandRitualRules.Ritual ritual = RitualIndex.lookup(player.m_21206_(), Spells.WEAVE.id());
        switch (RitualService.tick(player, data, ritual, moonlight)) {
            case IDLE -> hint(player, "moonlight_magic.spell.weave.need_thread");
            case PAUSED -> hint(player, "moonlight_magic.spell.collect_occluded");
            case PRODUCED -> AdvancementService.grant(player, "first_weave");
            case ADVANCING -> RitualService.showProgress(player, data, ritual, moonlight);
            // Any other state shows nothing.
            default -> { }
        }
    }

    /** Ending the spell clears the ritual. */
    public static void deactivate(ServerPlayer player, MoonlightPlayerData data) {
        data.clearRitual();
    }

    /** Shows the hint only on every {@link #HINT_INTERVAL_TICKS}th player tick so it doesn't spam. */
    private static void hint(ServerPlayer player, String key) {
        // Fires on ticks 0, 60, 120 …, so at 20 ticks per second the hint repeats every 3 seconds.
        if (player.f_19797_ % HINT_INTERVAL_TICKS == 0) {
            player.m_5661_(Component.m_237115_(key), true);
        }
    }
}
