/*
 * Drives the cake spell's hold-to-cast. beginCharge stamps the spell and its start game time into
 * the player data. After CHARGE_TICKS have passed, tickCharge clears the charge, plays the burst
 * and hands off to MagicCakePlacement.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.MagicCakeRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/** Moonlight Magic Cake charge entry: after a short hold, places a cake. */
public final class MagicCakeEffect {

    private MagicCakeEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Energy is neither checked nor paid here, because placement handles the cost. Returns false
     * even when a charge starts.
     */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isCharging()) return false;
        data.startCharge(Spells.MAGIC_CAKE.id(), player.m_9236_().m_46467_());
        return false;
    }

    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (!Spells.MAGIC_CAKE.id().equals(data.chargingSpell())) return;

        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < MagicCakeRules.CHARGE_TICKS) return;

        data.clearCharge();
        ChargeVisuals.burst(player, Spells.MAGIC_CAKE);
        MagicCakePlacement.place(player, data);
    }
}
