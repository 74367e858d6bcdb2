package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.GuardianSpriteRules;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Charge handling for Guardian Sprite. The summon itself lives in {@link GuardianSpriteSummon}.
 */
public final class GuardianSpriteEffect {

    private GuardianSpriteEffect() {
        throw new AssertionError("No instances.");
    }

    /** Starts a 60-tick charge unless one is already running; returns false either way. */
    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        // Both paths return false. The summon happens later in tickCharge, not on activation.
        if (data.isCharging()) return false;
        data.startCharge(Spells.GUARDIAN_SPRITE.id(), player.m_9236_().m_46467_());
        return false;
    }

    /** Summons the sprite once the charge has lasted 60 ticks. */
    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // This acts only while Guardian Sprite is the spell being charged.
        if (!Spells.GUARDIAN_SPRITE.id().equals(data.chargingSpell())) return;
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        if (elapsed < GuardianSpriteRules.CHARGE_TICKS) return;
        // The charge is cleared before summoning so a later tick cannot summon a second time.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.GUARDIAN_SPRITE);
        GuardianSpriteSummon.summon(player, data);
    }
}
