package com.mivolia.magic.spell.effect;

import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Lifecycle hooks for a spell's effect on its caster. Every hook defaults to doing nothing.
 */
public interface SpellEffect {

    /** Called when the spell is activated; returns whether it took effect. */
    default boolean activate(ServerPlayer player, MoonlightPlayerData data) {
        // An effect that does not override this always counts as having taken effect.
        return true;
    }

    /** Called when the spell stops being cast. */
    default void deactivate(ServerPlayer player, MoonlightPlayerData data) {}

    /** Runs while this spell is the active one. */
    default void tick(ServerPlayer player, MoonlightPlayerData data) {}

    /** Runs each tick while a charge is being held. */
    default void tickCharge(ServerPlayer player, MoonlightPlayerData data) {}
}
