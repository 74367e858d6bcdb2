/*
 * Casts Shadow Clone as a timed charge. beginCharge records the start tick, and tickCharge
 * releases the cast once CHARGE_TICKS have passed. The release clears the charge, pays the cost,
 * spawns clones along a line to the player's side, makes the player invisible, and hands the
 * clones to ShadowDecoys for the clone lifetime. Story, enlightenment and advancement hooks run
 * last.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.advancement.AdvancementService;
import com.mivolia.magic.common.spell.ShadowCloneRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.ShadowCloneEntity;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

public final class ShadowCloneEffect {

    private ShadowCloneEffect() { throw new AssertionError("No instances."); }

    /* =============================================================
       CHARGE BEGIN / FINISH
       ============================================================= */

    public static boolean beginCharge(ServerPlayer player, MoonlightPlayerData data) {
        // Ignored while any charge is in progress.
        if (data.isCharging()) return false;
        data.startCharge(Spells.SHADOW_CLONE.id(), player.m_9236_().m_46467_());
        return false; // one-shot — the charge animates the cast, then releases itself
    }

    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // Only reacts while this spell is the one charging.
        if (!Spells.SHADOW_CLONE.id().equals(data.chargingSpell())) return;
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        // For example, with a start at tick 1000 and CHARGE_TICKS of 20, the release happens on
        // the first call at tick 1020 or later.
        if (elapsed >= ShadowCloneRules.CHARGE_TICKS) release(player, data);
    }

    private static void release(ServerPlayer player, MoonlightPlayerData data) {
        // The charge is cleared before the cost check, so an unaffordable release still ends the
        // charge.
        data.clearCharge();
        ChargeVisuals.burst(player, Spells.SHADOW_CLONE);
        if (!data.pool().canAfford(ShadowCloneRules.CAST_COST)) {
            SpellService.warnNotEnoughEnergy(player);
            return;
        }
        // The level check runs before draining, so no energy is spent when nothing can spawn.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        data.pool().drain(ShadowCloneRules.CAST_COST);
        SpellLevel spellLevel = data.spellLevel(Spells.SHADOW_CLONE.id());
        List<ShadowCloneEntity> shadows = spawnShadows(
                level, player, ShadowCloneRules.countFor(spellLevel), spellLevel);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_,
                ShadowCloneRules.INVISIBILITY_TICKS, 0, false, false));
        // Registered after invisibility is applied; from here ShadowDecoys steers nearby monsters
        // onto these clones.
        ShadowDecoys.register(level, player, shadows, ShadowCloneRules.LIFETIME_TICKS);

        StoryService.onCast(player, data);
        SpellService.grantCastEnlightenment(player, data, Spells.SHADOW_CLONE);
        StoryService.onShadowClone(player, data);
        AdvancementService.grant(player, "cast_shadow_clone");
    }

    private static List<ShadowCloneEntity> spawnShadows(
            ServerLevel level, ServerPlayer player, int count, SpellLevel spellLevel) {
        List<ShadowCloneEntity> shadows = new ArrayList<>(count);
        // The cross product of look and up gives a horizontal side vector; looking straight up
        // makes it zero, so the x axis is used instead.
        Vec3 right = player.m_20154_().m_82537_(new Vec3(0, 1, 0));
        if (right.m_82556_() < 1.0e-6) right = new Vec3(1, 0, 0);
        else right = right.m_82541_();

        for (int i = 0; i < count; i++) {
            Vec3 around = player.m_20182_().m_82549_(
                    right.m_82490_(ShadowCloneRules.spreadOffsetFor(i)));
            Vec3 spot = findStandableSpot(level, around, player);
            ShadowCloneEntity shadow = new ShadowCloneEntity(level, player, spellLevel);
            // Each clone faces the player's yaw with pitch 0.
            shadow.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, player.m_146908_(), 0.0f);
            level.m_7967_(shadow);
            shadow.spawnEffect();
            shadows.add(shadow);
        }
        return shadows;
    }

    /**
     * Prefer ground near the intended shadow spot, but refuse to place a clone
     * inside fluid or suffocating geometry. If no safe spot exists within the
     * short search window, the player's own position is used.
     */
    private static Vec3 findStandableSpot(ServerLevel level, Vec3 around, ServerPlayer player) {
        // Tries five heights, from one above the floored y down to three below, and takes the
        // first safe one.
        for (int dy = 1; dy >= -3; dy--) {
            Vec3 candidate = new Vec3(around.f_82479_, Math.floor(around.f_82480_) + dy, around.f_82481_);
            if (ShadowCloneEntity.isSafeStandingSpot(level, candidate)) return candidate;
        }
        return player.m_20182_();
    }
}
