/*
 * Maps each spell id to a SpellEffect whose overridden hooks forward to that spell's effect class.
 * Callers get a spell's hooks through of(), and receive the shared EMPTY effect for ids with no
 * entry. Four hooks are used: activate, tick, deactivate and tickCharge. The static tickCharge
 * runs an open cast channel each tick: it drops the channel once ChargeRules says it ran too long,
 * otherwise it resolves the charging spell id and forwards to that spell's tickCharge. The table
 * is filled once in the static initializer and only read afterwards.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.ChargeRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.MoveSpell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Table dispatch for spell effects: one entry per spell id, mapping it to the
 * {@link SpellEffect} hooks that spell uses.
 */
public final class SpellEffects {

    /**
     * Keyed by spell id string, so lookups depend only on spell.id(). A second put with the same
     * id would silently replace the earlier entry. Being a LinkedHashMap, it keeps the order in
     * which the entries below are registered.
     */
    private static final Map<String, SpellEffect> TABLE = new LinkedHashMap<>();
    /**
     * Overrides nothing, so every hook falls back to the SpellEffect defaults. One shared instance
     * serves every unregistered id.
     */
    private static final SpellEffect EMPTY = new SpellEffect() {
    };

    static {
        // Entries that override only activate are one-shot casts. Entries that also override tick
        // and deactivate run continuously between activation and deactivation. Entries that
        // override tickCharge do their real work through the charge channel.
        TABLE.put(Spells.BOOK.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return BookEffect.summonGuideBook(player, data);
            }
        });
        TABLE.put(Spells.BLINK.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return BlinkEffect.cast(player, data);
            }
        });
        TABLE.put(Spells.WHIRLWIND.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return WhirlwindEffect.cast(player, data);
            }
        });
        TABLE.put(Spells.DESTROY.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return DestroyEffect.castDestroy(player, data);
            }
        });
        // Flight overrides all three lifecycle hooks, so its state is driven every tick and torn
        // down on deactivate.
        TABLE.put(Spells.FLIGHT.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return FlightEffect.activate(player, data);
            }
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                FlightEffect.tick(player, data);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                FlightEffect.deactivate(player, data);
            }
        });
        TABLE.put(Spells.SHED.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return ShedEffect.castShed(player, data);
            }
        });
        TABLE.put(Spells.DISPEL.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return DispelEffect.castDispel(player, data);
            }
        });
        // There is no activate override here, so activation returns whatever the SpellEffect
        // default gives, while tick keeps the light updated and deactivate removes it.
        TABLE.put(Spells.MOONLIGHT_GLOW.id(), new SpellEffect() {
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                GlowEffect.updateGlowLight(player, data);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                GlowEffect.removeLight(player, data);
            }
        });
        // If grab finds nothing, the player gets the move_nothing message and activation reports
        // false. Release only happens through deactivate.
        TABLE.put(Spells.MOVE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                // The message is sent here rather than inside MoveSpell.grab, so a failed grab
                // through this table always tells the player why.
                if (!MoveSpell.grab(player, data)) {
                    player.m_5661_(Component.m_237115_("moonlight_magic.spell.move_nothing"), true);
                    return false;
                }
                return true;
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                MoveSpell.release(player, data);
            }
        });
        TABLE.put(Spells.REGROW.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return RegrowEffect.activate(player, data);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                RegrowEffect.deactivate(player, data);
            }
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                RegrowEffect.tick(player, data);
            }
        });
        // For charge-gated spells, activate only opens the channel and tickCharge finishes the
        // cast later. StarlightArrayEffect.beginCharge shows the pattern: it returns false even
        // when it does start a charge. Its tickCharge then places the array once
        // StarlightArrayRules.CHARGE_TICKS have passed since chargeStart.
        TABLE.put(Spells.MOONWHEEL.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return MoonWheelEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                MoonWheelEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.SHADOW_CLONE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return ShadowCloneEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                ShadowCloneEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.MAGIC_CAKE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return MagicCakeEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                MagicCakeEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.HARVEST_SPRITE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return HarvestSpriteEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                HarvestSpriteEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.NANNY_SPRITE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return NannySpriteEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                NannySpriteEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.HEALING_SPRITE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return HealingSpriteEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                HealingSpriteEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.GUARDIAN_SPRITE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return GuardianSpriteEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                GuardianSpriteEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.FAIRY_ENERGY_BOX.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return EnergyBoxEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                EnergyBoxEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.FREEZE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return FreezeEffect.castFreeze(player, data);
            }
        });
        TABLE.put(Spells.MOON_PHANTOM.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return MoonPhantomEffect.create(player, data);
            }
        });
        TABLE.put(Spells.EXTINGUISH.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return ExtinguishEffect.castExtinguish(player, data);
            }
        });
        TABLE.put(Spells.GROW.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return GrowthEffect.activate(player, data);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                GrowthEffect.deactivate(player, data);
            }
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                GrowthEffect.tick(player, data);
            }
        });
        // Collect has no activate override. Its tick passes Spells.COLLECT explicitly to the
        // shared collect routine, and deactivate clears the ritual directly, the same thing
        // WeaveEffect.deactivate does.
        TABLE.put(Spells.COLLECT.id(), new SpellEffect() {
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                CollectEffect.tick(player, data, Spells.COLLECT);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                data.clearRitual();
            }
        });
        // WeaveEffect.activate returns true even when the offhand lacks thread, so the spell stays
        // active and tick keeps prompting the player through hints.
        TABLE.put(Spells.WEAVE.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return WeaveEffect.activate(player, data);
            }
            @Override public void deactivate(ServerPlayer player, MoonlightPlayerData data) {
                WeaveEffect.deactivate(player, data);
            }
            @Override public void tick(ServerPlayer player, MoonlightPlayerData data) {
                WeaveEffect.tick(player, data);
            }
        });
        TABLE.put(Spells.HALO.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return HaloEffect.cast(player, data);
            }
        });
        // Starlight Array opens its channel only when a charge is banked. Placement, with its
        // charge and energy spend, happens in StarlightArrays.place after the channel lands.
        TABLE.put(Spells.STARLIGHT_ARRAY.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return StarlightArrayEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                StarlightArrayEffect.tickCharge(player, data);
            }
        });
        TABLE.put(Spells.LIGHT_KINETIC.id(), new SpellEffect() {
            @Override public boolean activate(ServerPlayer player, MoonlightPlayerData data) {
                return LightKineticEffect.beginCharge(player, data);
            }
            @Override public void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
                LightKineticEffect.tickCharge(player, data);
            }
        });
    }

    private SpellEffects() {
        // Throwing here means even a reflective constructor call fails, so the class is never
        // instantiated.
        throw new AssertionError("No instances.");
    }

    /** Effect for a spell; an inert no-op for unknown ids. */
    public static SpellEffect of(Spell spell) {
        // Never returns null: an unknown id gets EMPTY. A null spell throws NullPointerException
        // from spell.id() before the lookup happens.
        return TABLE.getOrDefault(spell.id(), EMPTY);
    }

    /**
     * Tick the in-progress cast-channel charge: enforces {@link ChargeRules} timeout, then
     * dispatches to the charging spell's {@link SpellEffect#tickCharge}.
     */
    public static void tickCharge(ServerPlayer player, MoonlightPlayerData data) {
        // With no channel open there is nothing to time out or advance, so the tick ends here.
        if (!data.isCharging()) {
            return;
        }
        // Elapsed is measured in game time against the start that beginCharge stored from the same
        // clock. For example, a start at 1000 and a current time of 1010 gives an elapsed value of
        // 10.
        long elapsed = player.m_9236_().m_46467_() - data.chargeStart();
        // The timeout check runs before dispatch, so an expired channel is cleared without
        // reaching the spell's tickCharge on this tick.
        if (ChargeRules.expired(elapsed)) {
            // the channel ran too long: drop it
            data.clearCharge();
            return;
        }
        // An id that Spells.byId cannot resolve yields an empty Optional: nothing runs and the
        // charge is left in place for a later tick. Each spell's tickCharge must check its own
        // timing and clear the charge itself. StarlightArrayEffect, for example, returns early for
        // a different charging spell and clears the charge once CHARGE_TICKS have elapsed.
        Spells.byId(data.chargingSpell()).ifPresent(spell -> of(spell).tickCharge(player, data));
    }
}
