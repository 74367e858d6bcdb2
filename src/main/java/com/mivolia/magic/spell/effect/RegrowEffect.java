/*
 * Regrow is a toggled spell. Activating it raycasts for a target, falls back to the caster on a
 * miss, refuses block hits and targets not worth healing, and stores the target's UUID in the
 * player data, with null meaning the caster. Each tick call advances a counter, and every tenth
 * call settles: it re-checks the target, charges a health-dependent cost, heals a living target or
 * damages an undead one, and sends a beam packet to nearby clients. The loss of a target or of
 * energy ends the spell through SpellService.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.HealCost;
import com.mivolia.magic.common.spell.RegrowRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.phys.Vec3;

/**
 * Regrow: a healing beam paid for with Moonlight. Each settlement heals living
 * targets, or damages undead ones.
 */
public final class RegrowEffect {

    private RegrowEffect() { throw new AssertionError("No instances."); }

    /* =============================================================
       TOGGLE TRANSITIONS
       ============================================================= */

    public static boolean activate(ServerPlayer player, MoonlightPlayerData data) {
        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.REGROW_RANGE);

        // A block in the way cancels activation and clears any stored target.
        if (hit.hasBlock()) {
            data.setHealTarget(null);
            return false;
        }

        // A miss targets the caster.
        LivingEntity target = hit.hasEntity() ? hit.entity() : player;

        boolean undead = target.m_6336_() == MobType.f_21641_;
        if (!HealCost.worthHealing(target.m_21223_(), target.m_21233_(), undead)) {
            player.m_5661_(
                    Component.m_237115_("moonlight_magic.spell.regrow_full"), true);
            data.setHealTarget(null);
            return false;
        }

        // The caster is stored as null, and resolve maps null back to the player.
        if (target == player) {
            data.setHealTarget(null);
        } else {
            data.setHealTarget(target.m_20148_());
        }
        return true;
    }

    public static void deactivate(ServerPlayer player, MoonlightPlayerData data) {
        data.setHealTarget(null);
    }

    /* =============================================================
       PERIODIC TICK
       ============================================================= */

    public static void tick(ServerPlayer player, MoonlightPlayerData data) {
        LivingEntity target = resolve(player, data);
        if (target == null) return;

        // Settles on every tenth call: the counter reaches 10, is reset to 0, and the settlement
        // runs, so calls one to nine only count.
        data.addHealProgress(1);
        if (data.healProgress() < 10) return;
        data.setHealProgress(0);

        boolean undead = target.m_6336_() == MobType.f_21641_;
        float health = target.m_21223_();
        float maxHealth = target.m_21233_();
        // Once the target is full, or no longer worth the effort, the spell switches itself off.
        if (!HealCost.worthHealing(health, maxHealth, undead)) {
            SpellService.deactivate(player, data, Spells.REGROW,
                    Component.m_237115_("moonlight_magic.spell.regrow_done"));
            return;
        }

        SpellLevel level = data.spellLevel(Spells.REGROW.id());
        int settle = RegrowRules.beamHealPerSettlement(level);
        // The cost depends on the target's current health as well as the heal amount.
        long cost = HealCost.forHp(settle, health, maxHealth, undead);
        if (!data.pool().canAfford(cost)) {
            SpellService.deactivate(player, data, Spells.REGROW, SpellService.notEnoughEnergy());
            return;
        }
        data.pool().drain(cost);

        // Undead targets take settle × the level's multiplier as damage from a source attributed
        // to the player; other targets heal by settle.
        if (undead) {
            target.m_6469_(player.m_269291_().m_269104_(player, player),
                    settle * RegrowRules.undeadDamageMultiplier(level));
        } else {
            target.m_5634_(settle);
        }
        sendBeam(player, data, target);
    }

    /* =============================================================
       HELPERS
       ============================================================= */

    private static LivingEntity resolve(ServerPlayer player, MoonlightPlayerData data) {
        UUID uuid = data.healTarget();
        // Null means the caster heals themselves.
        if (uuid == null) return player;
        if (player.m_9236_() instanceof ServerLevel level) {
            Entity entity = level.m_8791_(uuid);
            // 144 is the squared distance, so the target must be alive and within 12 blocks.
            if (entity instanceof LivingEntity living && living.m_6084_()
                    && living.m_20280_(player) <= 144.0) {
                return living;
            }
            // A lost or far target is cleared, so this call does nothing and later calls resolve
            // to the caster.
            data.setHealTarget(null);
        }
        // Also reached when the player is not in a server level.
        return null;
    }

    private static void sendBeam(ServerPlayer player, MoonlightPlayerData data, LivingEntity target) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 from = BeamOrigin.muzzle(player);
        // Aims at the target's mid-height.
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        BeamPacket packet = new BeamPacket(from.f_82479_, from.f_82480_, from.f_82481_,
                to.f_82479_, to.f_82480_, to.f_82481_, 5, BeamPacket.PINK[0], BeamPacket.PINK[1], BeamPacket.PINK[2]);
        // Sent to clients within 64 blocks of the muzzle point.
        MoonlightNetwork.sendToNearby(level, from, 64.0, packet);
    }
}
