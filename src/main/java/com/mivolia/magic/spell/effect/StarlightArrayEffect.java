package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.StarlightArrayRules;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Starlight Array's side of the charge-gated cast channel. Opening the channel takes no
 * charge; the charge is only spent when the array is placed in {@link StarlightArrays#place}.
 */
public final class StarlightArrayEffect {

    private StarlightArrayEffect() {
        throw new AssertionError("No instances.");
    }

    /** Open the short cast-channel charge. Never takes a charge itself. */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        // An open channel for any spell blocks a new one, and the running channel is not
        // restarted.
        if (data.isCharging()) {
            return false;
        }
        // no point starting a cast that cannot finish
        if (!StarlightArrayRules.canCast(data.starlightCharges())) {
            StarlightArrays.warnNoCharges(player, data);
            return false;
        }
        // chargeStart is the current level time, and tickCharge measures elapsed ticks from it.
        data.startCharge(Spells.STARLIGHT_ARRAY.id(), player.m_9236_().m_46467_());
        // False on every path. Whether the array appears is decided later in tickCharge, through
        // place.
        return false;
    }

    /** After 10 ticks (0.5s), lay the array at the aimed spot. */
    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // Only this spell's channel lands here; a channel for another spell is ignored.
        if (!Spells.STARLIGHT_ARRAY.id().equals(data.chargingSpell())) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        // For example, a start at tick 1000 with a CHARGE_TICKS of 10 lands on tick 1010 or the
        // first tick after it.
        if (now - data.chargeStart() < StarlightArrayRules.CHARGE_TICKS) {
            return;
        }
        // Forgetting the spell during the channel drops it silently, with no visual.
        if (!data.knowsSpell(Spells.STARLIGHT_ARRAY.id())) {
            data.clearCharge();
            return;
        }
        // The charge is cleared before placing, so a failed placement cannot fire again on the
        // next tick.
        data.clearCharge();
        // the cast visual plays on every landing, even when placement then fails
        ChargeVisuals.burst(player, Spells.STARLIGHT_ARRAY);
        StarlightArrays.place(player, data);
    }
}
