package com.mivolia.magic.world;

import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.common.boss.BlackFairyRitualRules;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.entity.BlackFairyRaid;
import com.mivolia.magic.event.PlayerMoonlightHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Orchestrates the black-fairy summoning ritual,
 *  {@link BlackFairyRitualRules} does the pure decision, this does the side effects.*/
public final class BlackFairyRitual {

    /** Where the fairy appears relative to the burnt camp ring.*/
    public static final int SPAWN_RADIUS = 10;

    /**
     * Throwing also stops instances made through reflection.
     */
    private BlackFairyRitual() {
        throw new AssertionError("No instances.");
    }

    /** Try the summon at {@code stone} for {@code player}. Returns {@code true} if the
     *  fairy spawned (and energy was consumed). Tells the player why if a rule check
     *  or the spawn fails.*/
    public static boolean tryPerform(ServerPlayer player, BlockPos stone) {
        // Only a server level can spawn the fairy and store energy changes, so any other level
        // refuses without a hint.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        MoonlightPlayerData data = player.getCapability(MoonlightCapabilities.playerData()).orElse(null);
        if (data == null) {
            return false;
        }
        // Capacity is read once so the cost drained later matches the amount this check was made
        // against.
        long capacity = data.pool().capacity();
        BlackFairyRitualRules.Result result = BlackFairyRitualRules.check(
                data.isAwakened(),
                level.m_46462_(),
                LunarPhase.fromIndex(level.m_46941_()),
                data.pool().stored(),
                capacity);

        if (result != BlackFairyRitualRules.Result.OK) {
            hint(player, switch (result) {
                case NOT_AWAKENED -> "moonlight_magic.ritual.camp.not_awakened";
                case DAY -> "moonlight_magic.ritual.camp.day";
                case NOT_FULL_MOON -> "moonlight_magic.ritual.camp.not_full_moon";
                case NOT_ENOUGH_ENERGY -> "moonlight_magic.ritual.camp.not_enough_energy";
                case OK -> "moonlight_magic.ritual.camp.called"; // unreachable
            });
            return false;
        }

        // The spawn is tried before draining, so a failed spawn leaves the player's energy
        // untouched.
        if (!BlackFairyRaid.summonOneNear(level, stone, SPAWN_RADIUS)) {
            hint(player, "moonlight_magic.ritual.camp.failed");
            return false;
        }

        data.pool().drain(BlackFairyRitualRules.costFor(capacity));
        // Sync after draining so the client shows the reduced energy.
        PlayerMoonlightHandler.sync(player, data);

        level.m_5594_(null, stone, SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.6F);
        level.m_8767_(ParticleTypes.f_123745_,
                stone.m_123341_() + 0.5, stone.m_123342_() + 1.1, stone.m_123343_() + 0.5,
                28, 0.7, 0.8, 0.7, 0.02);
        hint(player, "moonlight_magic.ritual.camp.called");
        return true;
    }

    private static void hint(ServerPlayer player, String key) {
        // Passing true shows the hint above the hotbar instead of in chat.
        player.m_5661_(Component.m_237115_(key), true);
    }
}
