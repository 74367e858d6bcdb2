/*
 * Charges Light Kinetic over game time and then fires it. beginCharge records the spell and its
 * start tick in the player data, and tickCharge compares elapsed ticks against a hold length that
 * depends on the spell level. Once the hold is long enough, tickCharge clears the charge, shows
 * the burst and calls cast, which pays the cost and spawns a blade.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.LightKineticRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.LightKineticBladeEntity;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Light Kinetic: after a held charge, launches a blade along the player's facing. */
public final class LightKineticEffect {

    private LightKineticEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Starts a charge only when none is running and the pool can already pay the cast cost, but no
     * energy is taken here. The result is false on every path, including when the charge starts.
     */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isCharging()) return false;
        if (!data.pool().canAfford(LightKineticRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.startCharge(Spells.LIGHT_KINETIC.id(), player.m_9236_().m_46467_());
        return false;
    }

    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (!Spells.LIGHT_KINETIC.id().equals(data.chargingSpell())) return;
        SpellLevel level = data.spellLevel(Spells.LIGHT_KINETIC.id());
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < LightKineticRules.chargeTicks(level)) return;
        // The charge is cleared on both branches, so a player who no longer knows the spell loses
        // the pending cast rather than having it checked again each tick.
        if (!data.knowsSpell(Spells.LIGHT_KINETIC.id())) {
            data.clearCharge();
            return;
        }
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.LIGHT_KINETIC);
        cast(player, data);
    }

    public static boolean cast(ServerPlayer player, MoonlightPlayerData data) {
        // The cost is checked again here because the pool may have changed during the charge.
        if (!data.pool().canAfford(LightKineticRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        // Energy is drained only after the server-level check, so the cast is not charged when no
        // blade can be spawned.
        data.pool().drain(LightKineticRules.CAST_COST);

        SpellLevel spellLevel = data.spellLevel(Spells.LIGHT_KINETIC.id());
        // Zero pitch with the player's yaw gives a horizontal direction, so the blade flies level
        // even when the player looks up or down.
        Vec3 direction = Vec3.m_82498_(0.0F, player.m_146908_());
        LightKineticBladeEntity blade = new LightKineticBladeEntity(level, player, direction, spellLevel);
        level.m_7967_(blade);
        player.m_5661_(Component.m_237115_("moonlight_magic.spell.light_kinetic_cast"), true);
        return true;
    }
}
