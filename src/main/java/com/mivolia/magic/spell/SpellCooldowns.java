package com.mivolia.magic.spell;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Per-spell cooldowns for each player, stored as the tick at which each
 * spell becomes ready again.
 */
public final class SpellCooldowns {
    /**
     * Keyed by player UUID, then spell id; entries leave only through clear or clearAll.
     */
    private static final Map<UUID, Map<String, Long>> UNTIL = new HashMap<>();

    private SpellCooldowns() {
        throw new AssertionError("No instances.");
    }

    /** Remaining cooldown in ticks; 0 means ready. */
    public static int remaining(ServerPlayer player, String spellId, long now) {
        Map<String, Long> mine = UNTIL.get(player.m_20148_());
        if (mine == null) {
            return 0;
        }
        Long until = mine.get(spellId);
        // Ready tick minus now, e.g. ready at 120 and now 100 leaves 20; a past or equal tick
        // gives 0.
        return until != null && until > now ? (int) (until - now) : 0;
    }

    /** Starts a cooldown; non-positive durations leave the spell ready. */
    public static void start(ServerPlayer player, String spellId, long now, int ticks) {
        if (ticks <= 0) {
            return;
        }
        // Overwrites any running cooldown for that spell, even a longer one.
        UNTIL.computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
            .put(spellId, now + ticks);
    }

    /** Forgets one player's cooldowns. */
    public static void clear(UUID player) {
        UNTIL.remove(player);
    }

    /** Forgets every player's cooldowns. */
    public static void clearAll() {
        UNTIL.clear();
    }
}
