package com.mivolia.magic.common.spell;

import java.util.List;
import java.util.Set;

/**
 * MOONLIGHT · Rain-dispel rules: the level gates, search shapes and weed
 * lists. Pure, so they unit-test without a running server.
 */
public final class DispelRules {

    /** Weed search radius + height, in blocks. */
    public static final int WEED_RADIUS = 4;
    public static final int WEED_HEIGHT = 2;

    /** Dispel ray range, in blocks. */
    public static final double RAY_RANGE = 16.0;

    /** Cloud search radius around the player, in blocks. */
    public static double cloudRadius() { return 8.0; }

    // ─── gates ───────────────────────────────────────────────────────────────

    public static boolean hasRay(SpellLevel level) {
        // The ray is available from Waxing up; a null level never has one.
        return level != null && level.rank() >= SpellLevel.WAXING.rank();
    }

    /** The dispel ray's reach at a level: {@link #RAY_RANGE} from Waxing,
     *  none below. */
    public static double rayRangeFor(SpellLevel level) {
        // A range of 0.0 stands for no ray at all.
        return hasRay(level) ? RAY_RANGE : 0.0;
    }

    private DispelRules() {
        throw new AssertionError("No instances.");
    }

    // ─── weed removal: fixed vegetation, never planted crops ──────────────

    /** The weeds that may be cleared. Membership only: explicit and
     *  auditable. */
    public static final Set<String> WEED_IDS = Set.of(
            "minecraft:grass", "minecraft:tall_grass", "minecraft:fern",
            "minecraft:large_fern", "minecraft:dead_bush",
            "minecraft:seagrass", "minecraft:tall_seagrass",
            "minecraft:kelp", "minecraft:kelp_plant",
            "minecraft:cave_vines", "minecraft:cave_vines_plant",
            "minecraft:hanging_roots", "minecraft:big_dripleaf",
            "minecraft:small_dripleaf", "minecraft:spore_blossom",
            "minecraft:azalea_leaves", "minecraft:flowering_azalea_leaves",
            "minecraft:moss_carpet", "minecraft:sugar_cane", "minecraft:bamboo");

    /** Deliberately NOT weeds: vines, lichen, crops, flowers, saplings and
     *  mushrooms. */
    private static final Set<String> NOT_WEEDS = Set.of(
            "minecraft:vine", "minecraft:weeping_vines", "minecraft:twisting_vines",
            "minecraft:glow_lichen", "minecraft:wheat", "minecraft:carrots",
            "minecraft:potatoes", "minecraft:beetroots", "minecraft:dandelion",
            "minecraft:poppy", "minecraft:oak_sapling", "minecraft:brown_mushroom",
            "minecraft:red_mushroom");

    /** Explicitly `notAWeed`: blocks that must never be swept. */
    public static boolean explicitlyNotAWeed(String blockId) {
        // Set.of sets throw on contains(null), so the null check has to come first.
        return blockId != null && NOT_WEEDS.contains(blockId);
    }

    /** Sorted snapshot of the explicit denylist. */
    public static List<String> notWeedIds() {
        // A Set.of set has no defined iteration order, so the snapshot is sorted for stable
        // output. Stream.toList returns an unmodifiable list.
        return NOT_WEEDS.stream().sorted().toList();
    }

    /** True if the id is on the weed whitelist ({@link #WEED_IDS}). */
    public static boolean isWeed(String blockId) {
        // Same null guard. The two sets share no id, and an id in neither set is neither a weed
        // nor explicitly excluded.
        return blockId != null && WEED_IDS.contains(blockId);
    }

    /** Sorted snapshot of the weed whitelist. */
    public static List<String> weedIds() {
        return WEED_IDS.stream().sorted().toList();
    }

}
