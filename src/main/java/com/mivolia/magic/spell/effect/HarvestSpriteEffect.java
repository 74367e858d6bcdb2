/*
 * Runs the harvest sprite as a charged cast. beginCharge records the spell id and the start tick
 * in the player data and reports no cast. tickCharge, called repeatedly, clears the charge and
 * summons once CHARGE_TICKS have passed.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.HarvestSpriteRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Charged summon of the harvest sprite.
 */
public final class HarvestSpriteEffect {

    private HarvestSpriteEffect() {
        throw new AssertionError("No instances.");
    }

    /** 开始蓄力；已在蓄力时忽略。始终返回 false，召唤在蓄满时才发生。 */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isCharging()) return false;
        data.startCharge(Spells.HARVEST_SPRITE.id(), player.m_9236_().m_46467_());
        return false;
    }

    /** 蓄满 40 tick 就结束蓄力並召唤。 */
    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // Returns when no charge is running or a different spell is being charged.
        if (!Spells.HARVEST_SPRITE.id().equals(data.chargingSpell())) return;
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        // Example with a 40-tick charge started at tick 1000: it fires on the first call at tick
        // 1040 or later.
        if (elapsed < HarvestSpriteRules.CHARGE_TICKS) return;
        // The charge is cleared before summoning, so the summon cannot fire again on the next
        // tick, even if it fails.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.HARVEST_SPRITE);
        HarvestSpriteSummon.summon(player, data);
    }
}
