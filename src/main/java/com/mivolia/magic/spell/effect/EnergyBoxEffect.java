package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.EnergyBoxRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * The 妖精能量箱 summon (`Spells.FAIRY_ENERGY_BOX`).
 *
 * <p>Cast = a charge of 60 ticks, after which {@link EnergyBoxSummon} summons the caster's box.
 *
 * @see EnergyBoxSummon
 */
public final class EnergyBoxEffect {

    private EnergyBoxEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Begins the summon charge (energy is not spent yet).
     *
     * @return {@code false} — nothing was consumed
     */
    public static boolean beginCharge(final ServerPlayer player, final MoonlightPlayerData data) {
        // Any charge already in progress, for any spell, is left alone rather than restarted.
        if (data.isCharging()) {
            return false;
        }
        data.startCharge(Spells.FAIRY_ENERGY_BOX.id(), player.m_9236_().m_46467_());
        // Always false: starting a charge spends nothing; the energy is taken when the box is
        // summoned.
        return false;
    }

    /** Completes the charge: summons the owned box. */
    public static void tickCharge(final ServerPlayer player, final MoonlightPlayerData data) {
        // Acts only while this spell is the one charging.
        if (!Spells.FAIRY_ENERGY_BOX.id().equals(data.chargingSpell())) {
            return;
        }
        final long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < EnergyBoxRules.CHARGE_TICKS) {
            return;
        }
        // The charge is cleared before summoning, so a failed summon (box exists, too little
        // energy) ends the charge instead of retrying every tick.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.FAIRY_ENERGY_BOX);
        EnergyBoxSummon.summon(player, data);
    }
}
