package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.HealingSpriteRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Healing Sprite spell logic: a charged cast (3 seconds) that summons a
 * healing sprite.
 *
 * <p>The summon is <em>deliberately not instant</em>. {@link #beginCharge}
 * records the charge start but does not spawn; {@link #tickCharge} fires
 * the summon only once the full timer elapses.
 */
public final class HealingSpriteEffect {

    private HealingSpriteEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * Records the start of a charged cast. The summon itself is deferred
     * to {@link #tickCharge}. Refuses (returns {@code false}, no charge)
     * when already charging.
     *
     * @return {@code false}: a charged spell never "fires" on the
     *         initial right-click, it only starts gathering.
     */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        // One charge at a time. A second click while charging leaves the first charge and its
        // start time untouched.
        if (data.isCharging()) return false;
        data.startCharge(Spells.HEALING_SPRITE.id(), player.m_9236_().m_46467_());
        // Returns false even when the charge starts, so callers never treat the click as a
        // completed cast.
        return false;
    }

    /**
     * Per-server-tick charge progression for the charging player.
     * Fires the summon (and the burst) once the 3-second timer elapses.
     */
    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // No charge, or a different spell charging, makes this tick a no-op.
        if (!Spells.HEALING_SPRITE.id().equals(data.chargingSpell())) return;
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        // With 60 charge ticks and a start at 1000, the summon fires on the first tick at or after
        // 1060.
        if (elapsed < HealingSpriteRules.CHARGE_TICKS) return;
        // Clear the charge first so a failed summon does not leave the
        // spell stuck charging.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.HEALING_SPRITE);
        HealingSpriteSummon.summon(player, data);
    }
}
