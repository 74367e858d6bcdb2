/*
 * Runs the Moonwheel's hold-to-cast. beginCharge records the spell and its start game time, and
 * tickCharge waits out CHARGE_TICKS. release then clears the charge, plays the burst, pays the
 * cost and spawns a wheel along the full look vector before notifying story and enlightenment.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.MoonWheelRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.MoonWheelEntity;
import com.mivolia.magic.spell.SpellService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side deploy of the Moonwheel: after a held charge, spends energy and launches a wheel
 * entity along the player's look direction.
 */
public final class MoonWheelEffect {

    private MoonWheelEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * No cost check happens before charging, because the cost is checked at release. Returns false
     * on every path.
     */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (data.isCharging()) return false;
        data.startCharge(Spells.MOONWHEEL.id(), player.m_9236_().m_46467_());
        return false;
    }

    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        if (!Spells.MOONWHEEL.id().equals(data.chargingSpell())) return;
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < MoonWheelRules.CHARGE_TICKS) return;            // 2s at 20 TPS
        release(player, data);
    }

    private static void release(ServerPlayer player, MoonlightPlayerData data) {
        // The charge is cleared and the burst shown before the energy check. A player short of
        // energy therefore still ends the charge and sees the burst, and then gets the warning.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.MOONWHEEL);
        if (!data.pool().canAfford(MoonWheelRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        data.pool().drain(MoonWheelRules.CAST_COST);
        // The full look vector is passed, pitch included, so the wheel can travel up or down,
        // unlike the level Light Kinetic blade.
        Vec3 look = player.m_20154_();
        MoonWheelEntity wheel = new MoonWheelEntity(level, player, look,
                data.spellLevel(Spells.MOONWHEEL.id()));
        level.m_7967_(wheel);
        com.mivolia.magic.story.StoryService.onCast(player, data);
        com.mivolia.magic.spell.SpellService.grantCastEnlightenment(player, data,
                com.mivolia.magic.common.spell.Spells.MOONWHEEL);
    }
}
