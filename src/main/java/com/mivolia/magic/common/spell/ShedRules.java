package com.mivolia.magic.common.spell;

import java.util.Map;

/**
 * Rules for Moonlight Shed.
 *
 * <ul>
 *   <li>Release held moves.
 *   <li>Dismount riders.
 *   <li>Strip equipment.
 *   <li>Remove moss from mossy blocks by block type swap plus a {@code moss_block} drop.
 *   <li>Clear silverfish infested blocks.
 * </ul>
 */
public final class ShedRules {
    private ShedRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * Cost of an equipment strip.
     */
    public static final long COST_EQUIPMENT = 50L;
    /**
     * Cost of a block action.
     */
    public static final long COST_BLOCK = 15L;

    /**
     * Cost of a dismount.
     */
    public static final long COST_DISMOUNT = 50L;
    /**
     * Cost of releasing held moves.
     */
    public static final long COST_RELEASE = 15L;

    /**
     * Ranged target range (Full and up).
     */
    public static final double RAY_RANGE = 20.0;
    /**
     * Touch range (below Full).
     */
    public static final double TOUCH_RANGE = 3.0;

    /**
     * Experience dropped for a silverfish.
     */
    public static final int SILVERFISH_XP = 5;
    /**
     * Moss drops per unmossed block.
     */
    public static final int MOSS_DROPS = 1;

    /**
     * Mossy block id to base block id.
     */
    public static final Map<String, String> UNMOSS = Map.ofEntries(
            Map.entry("minecraft:mossy_cobblestone", "minecraft:cobblestone"),
            Map.entry("minecraft:mossy_cobblestone_stairs", "minecraft:cobblestone_stairs"),
            Map.entry("minecraft:mossy_cobblestone_slab", "minecraft:cobblestone_slab"),
            Map.entry("minecraft:mossy_cobblestone_wall", "minecraft:cobblestone_wall"),
            Map.entry("minecraft:mossy_stone_bricks", "minecraft:stone_bricks"),
            Map.entry("minecraft:mossy_stone_brick_stairs", "minecraft:stone_brick_stairs"),
            Map.entry("minecraft:mossy_stone_brick_slab", "minecraft:stone_brick_slab"),
            Map.entry("minecraft:mossy_stone_brick_wall", "minecraft:stone_brick_wall"));

    /**
     * Drop granted per unmossed block.
     */
    public static final String MOSS_DROP_ID = "minecraft:moss_block";

    /**
     * @return true when this block id is a mossy block Unmoss can remove.
     */
    public static boolean isMossy(final String blockId) {
        // The null check comes first because an immutable Map.ofEntries map throws on a null key.
        return blockId != null && UNMOSS.containsKey(blockId);
    }

    /**
     * @return the base block a mossy id maps to, or null.
     */
    public static String unmossedId(final String blockId) {
        // Returns null for ids not in the table. blockId must not be null, since this map throws
        // on a null key.
        return UNMOSS.get(blockId);
    }

    // ---- Range / level gating ----

    /**
     * @return true when this caster uses the ranged ray (Full and up).
     */
    public static boolean isRanged(final SpellLevel level) {
        return level.rank() >= SpellLevel.FULL.rank();
    }

    /**
     * @return true when this caster may dismount (Waxing up).
     */
    public static boolean canDismount(final SpellLevel level) {
        return level.rank() >= SpellLevel.WAXING.rank();
    }

    /**
     * @return the range in blocks for this caster.
     */
    public static double rangeFor(final SpellLevel level) {
        // Full and higher reach 20 blocks; lower levels reach 3.
        return isRanged(level) ? RAY_RANGE : TOUCH_RANGE;
    }

    /**
     * Entity action in priority order: held move release first, then dismount,
     * then equipment strip.
     */
    public static Action chooseForEntity(
            final SpellLevel level,
            final boolean heldByMove,
            final boolean inRidingRelation,
            final boolean hasEquipment) {
        // Releasing a held move wins at every level. A rider below Waxing falls through to the
        // equipment strip instead of being dismounted.
        if (heldByMove) {
            return Action.RELEASE_HELD;
        }
        if (inRidingRelation && canDismount(level)) {
            return Action.DISMOUNT;
        }
        if (hasEquipment) {
            return Action.STRIP_EQUIPMENT;
        }

        return Action.NOTHING;
    }

    /**
     * Block action: unmoss first, then clear infested blocks.
     */
    public static Action chooseForBlock(final boolean mossy, final boolean infested) {
        // One action per block: a block that is both mossy and infested is only unmossed.
        if (mossy) {
            return Action.UNMOSS;
        }
        if (infested) {
            return Action.DEINFEST;
        }

        return Action.NOTHING;
    }

    /**
     * Picks a candidate index from a roll in [0, 1). Returns -1 when there are no candidates.
     */
    public static int pickIndex(final double roll01, final int candidateCount) {
        if (candidateCount <= 0) {
            return -1;
        }
        // The clamp keeps a roll of 1.0 or more from indexing past the end and sends a negative
        // roll to 0. A NaN roll casts to index 0. A roll of 0.5 with 3 candidates picks floor(1.5)
        // = 1.
        final double clamped = Math.max(0.0, Math.min(0.999999, roll01));

        return Math.min(candidateCount - 1, (int) Math.floor(clamped * candidateCount));
    }

    /**
     * A player may be stripped only when their tier is strictly below the caster's.
     */
    public static boolean canStripPlayer(final int casterTier, final int victimTier) {
        // Equal tiers cannot strip each other.
        return victimTier < casterTier;
    }

    /**
     * NOTHING is what both choosers return when no action applies.
     */
    public enum Action {
        NOTHING,
        RELEASE_HELD,
        DISMOUNT,
        STRIP_EQUIPMENT,
        UNMOSS,
        DEINFEST
    }
}
