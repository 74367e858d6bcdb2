package com.mivolia.magic.event;

import com.mivolia.magic.spell.effect.GuardianAura;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the Guardian Aura to incoming damage, knockback and control effects.
 *
 * The decisions are helpers on {@link GuardianAura}; these handlers only route
 * each event to them.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class GuardianAuraEvents {

    private GuardianAuraEvents() {}

    /** Scales down the damage a shielded player takes. */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Damage with this tag is never reduced by the aura.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        float reduction = GuardianAura.damageReduction(player);
        // A zero or negative reduction leaves the damage unchanged.
        if (reduction <= 0F) return;
        // For example, a reduction of 0.25 turns 8 damage into 8 * 0.75 = 6.
        event.setAmount(event.getAmount() * (1F - reduction));
    }

    /** Blunts (and, at a factor of zero, cancels) being knocked back. */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        float factor = GuardianAura.knockbackFactor(player);
        // A factor of 1 or more returns here, so the aura never strengthens knockback.
        if (factor >= 1F) return;
        // Zero or below cancels the knockback event outright. Any factor in between scales it, so
        // 0.5 turns a strength of 0.4 into 0.2.
        if (factor <= 0F) {
            event.setCanceled(true);
        } else {
            event.setStrength(event.getStrength() * factor);
        }
    }

    /** Blocks control effects while the player has super armor. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!GuardianAura.hasSuperArmor(player)) return;
        MobEffectInstance instance = event.getEffectInstance();
        // A null instance passes through. DENY blocks only control effects, and all other effects
        // still apply.
        if (instance != null && GuardianAura.isControlEffect(instance.m_19544_())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
