/*
 * Handles the Nanny Sprite hold-to-cast. beginCharge stores the spell and its start game time if
 * nothing else is charging. Once NannySpriteRules.CHARGE_TICKS have elapsed, tickCharge clears the
 * charge, plays the burst and calls NannySpriteSummon.summon.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.NannySpriteRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/** Nanny Sprite charge entry: after a held charge, summons a nanny sprite. */
public final class NannySpriteEffect {

    private NannySpriteEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Nothing besides an existing charge is checked here, and the result is false on every path.
     */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isCharging()) return false;
        data.startCharge(Spells.NANNY_SPRITE.id(), player.m_9236_().m_46467_());
        return false;
    }

    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (!Spells.NANNY_SPRITE.id().equals(data.chargingSpell())) return;

        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < NannySpriteRules.CHARGE_TICKS) return;

        data.clearCharge();
        ChargeVisuals.burst(player, Spells.NANNY_SPRITE);
        NannySpriteSummon.summon(player, data);
    }
}
