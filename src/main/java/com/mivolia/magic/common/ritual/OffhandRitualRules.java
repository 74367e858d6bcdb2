/*
 * Defines rituals that turn an off-hand item into an output item, each driven by a named spell,
 * together with the arithmetic for their progress. Rituals are indexed by input item when the
 * class loads. forInput finds the ritual for the held item and accepts it only when the spell id
 * matches. Callers feed absorbed amounts through advance, test isComplete, and take carryOver as
 * the part of progress beyond the requirement.
 */
package com.mivolia.magic.common.ritual;

import com.mivolia.magic.common.spell.PackRules;
import com.mivolia.magic.common.spell.Spells;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class OffhandRitualRules {

    public record Ritual(String spell, String input, String output, int count, float seconds) {

        /**
         * The compact constructor rejects a blank or null spell and counts below 1; input, output
         * and seconds are left unchecked.
         */
        public Ritual {
            if (spell == null || spell.isBlank()) {
                throw new IllegalArgumentException("仪式必须有一个驱动它的术");
            }
            if (count < 1) {
                throw new IllegalArgumentException("count must be >= 1，实际是 " + count);
            }
        }

        public int requiredTicks() {
            // Converts seconds at 20 ticks per second with rounding: 6 s gives 120 ticks and 12 s
            // gives 240.
            return Math.round(seconds * 20.0f);
        }
    }

    public static final List<Ritual> ALL = List.of(
            new Ritual(Spells.COLLECT.id(), "minecraft:wheat_seeds",
                    "moonlight_magic:moon_flax_seeds", 1, 6f),
            new Ritual(Spells.WEAVE.id(), "moonlight_magic:moonlight_thread",
                    "moonlight_magic:moonlight_pack", PackRules.THREADS_PER_PACK, 12f));

    /**
     * This tolerance lets float accumulation that lands just under the required ticks still count
     * as done.
     */
    public static final float COMPLETE_EPSILON = 1e-3f;

    private static final Map<String, Ritual> BY_INPUT = index();

    private static Map<String, Ritual> index() {
        Map<String, Ritual> map = new LinkedHashMap<>();
        for (Ritual r : ALL) {
            // Two rituals sharing an input item fail class initialization even when their spells
            // differ, because the map is keyed by input alone.
            Ritual prev = map.put(r.input(), r);
            if (prev != null) {
                throw new IllegalStateException("副手物品只能有一条仪式（跨法术也算重复）：" + r.input());
            }
        }
        return Map.copyOf(map);
    }

    private OffhandRitualRules() {
        throw new AssertionError("No instances.");
    }

    public static Optional<Ritual> forInput(String spellId, String offhandItemId) {
        Ritual r = offhandItemId == null ? null : BY_INPUT.get(offhandItemId);
        return (r != null && r.spell().equals(spellId)) ? Optional.of(r) : Optional.empty();
    }


    public static float advance(float progress, float absorbed, Ritual ritual) {
        // The negated comparison also rejects a NaN absorption; in that case progress is only
        // clamped at zero.
        if (ritual == null || !(absorbed > 0f)) {
            return Math.max(0f, progress);
        }
        // Progress is capped at the required ticks, so 115 + 10 on a 120-tick ritual gives 120.
        return Math.min(ritual.requiredTicks(), Math.max(0f, progress) + absorbed);
    }

    public static boolean isComplete(float progress, Ritual ritual) {
        return ritual != null && progress >= ritual.requiredTicks() - COMPLETE_EPSILON;
    }

    public static float carryOver(float progress, Ritual ritual) {
        if (ritual == null) {
            return 0f;
        }
        // Returns the excess over the required ticks, never negative: 130 against 120 gives 10.
        return Math.max(0f, progress - ritual.requiredTicks());
    }
}
