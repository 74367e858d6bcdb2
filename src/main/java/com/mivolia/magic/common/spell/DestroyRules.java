package com.mivolia.magic.common.spell;

import java.util.ArrayList;
import java.util.List;

/**
 * MOONLIGHT · Destroy-spell rules.
 *
 * <p>Every gate is a function of the player's {@link SpellLevel}:
 * <ul>
 *   <li>Waxing opens the break modes: Row, Column, Wall and Chain.</li>
 *   <li>Full Moon opens the left-click states: silk touch and the whitelist
 *       editor (itself a right-click toggle).</li>
 *   <li>Full Moon also discounts the cost to a quarter.</li>
 *   <li>Moon-god can break unbreakable blocks.</li>
 * </ul>
 *
 * <p>Pure (no Minecraft types) so the gates and shapes unit-test air-gapped.
 */
public final class DestroyRules {

    /**
     * The constructor throws, so even a reflective call cannot create an instance.
     */
    private DestroyRules() {
        throw new AssertionError("No instances.");
    }

    /** From here, right-click selects a break mode. */
    public static final SpellLevel MODES_FROM = SpellLevel.WAXING;
    /** The left-click states open here. */
    public static final SpellLevel LEFT_MODES_FROM = SpellLevel.FULL;
    /** The cost discount applies from here. */
    public static final SpellLevel DISCOUNT_FROM = SpellLevel.FULL;
    /** Cost multiplier once discounted. */
    public static final double DISCOUNT = 0.25;
    /** From here, unbreakable blocks can be broken. */
    public static final SpellLevel UNBREAKABLE_FROM = SpellLevel.MOON_GOD;
    public static final boolean WHITELIST_READY = true;

    /** Length of a Row or Column segment. */
    public static final int ROW_LENGTH = 3;
    /** Side length of the Wall sheet. */
    public static final int WALL_SIDE = 3;
    /** Chain limit: the ability's block cap. */
    public static final int CHAIN_LIMIT = 64;

    public enum Mode { SINGLE, ROW, COLUMN, WALL, CHAIN }

    public enum LeftMode { HAND, SILK, WHITELIST_EDIT }

    public static boolean hasModes(SpellLevel level) {
        return level != null && level.rank() >= MODES_FROM.rank();
    }

    /** Can this level break unbreakable blocks? */
    public static boolean canBreakUnbreakable(SpellLevel level) {
        return level != null && level.rank() >= UNBREAKABLE_FROM.rank();
    }

    public static boolean hasLeftModes(SpellLevel level) {
        return level != null && level.rank() >= LEFT_MODES_FROM.rank();
    }

    /** The modes available at this level, in selection order. */
    public static List<Mode> modesFor(SpellLevel level) {
        // Below Waxing the list holds only SINGLE, so index 0 is a valid selection at every level,
        // including a null one.
        if (!hasModes(level)) return List.of(Mode.SINGLE);
        return List.of(Mode.SINGLE, Mode.ROW, Mode.COLUMN, Mode.WALL, Mode.CHAIN);
    }

    /** The left-click states unlocked at this level. */
    public static List<LeftMode> leftModesFor(SpellLevel level) {
        // Below Full Moon only HAND is offered, so silk touch and the whitelist editor stay
        // unreachable.
        if (!hasLeftModes(level)) return List.of(LeftMode.HAND);
        return List.of(LeftMode.HAND, LeftMode.SILK, LeftMode.WHITELIST_EDIT);
    }

    /** Is right-click in edit-whitelist state? */
    public static boolean rightClickEditsWhitelist(LeftMode left) {
        return left == LeftMode.WHITELIST_EDIT;
    }

    public enum WhitelistAction { ADD, REMOVE }

    /** A right-click on a block toggles its id in the whitelist (pure flip). */
    public static WhitelistAction toggle(boolean alreadyListed) {
        return alreadyListed ? WhitelistAction.REMOVE : WhitelistAction.ADD;
    }

    /** Is this the silk-touch state? */
    public static boolean isSilkTouch(LeftMode left) {
        return left == LeftMode.SILK;
    }

    /** The cost after this level's discount, at least 1. */
    public static long discounted(long raw, SpellLevel level) {
        // Below Full Moon the raw cost passes through but is still floored at 1, so a zero or
        // negative raw cost never makes a break free.
        if (level == null || level.rank() < DISCOUNT_FROM.rank()) return Math.max(1L, raw);
        // Math.round rounds halves up. A raw cost of 10 becomes 3 (2.5 rounds up). A raw cost of 1
        // rounds to 0, and the floor lifts it back to 1.
        return Math.max(1L, Math.round(raw * DISCOUNT));
    }

    /**
     * How many blocks a chain break may take, from the magic the player can
     * still afford, capped at {@link #CHAIN_LIMIT}. 0 means: stop where you
     * started. A non-positive per-block cost allows the full limit.
     */
    public static int chainBudget(long stored, long perBlock) {
        // This check also keeps the division below from dividing by zero.
        if (perBlock <= 0) return CHAIN_LIMIT;
        // Integer division: 100 stored at 3 per block affords 33 blocks. A negative stored balance
        // gives a negative count, which is clamped to 0 below.
        long affordable = stored / perBlock;
        // The long is clamped into 0..CHAIN_LIMIT before the int cast, so the cast cannot
        // overflow.
        return (int) Math.max(0, Math.min(CHAIN_LIMIT, affordable));
    }

    /** Should a chain step continue past this face (continue iff same
     *  block AND (known kind OR whitelisted))? */
    public static boolean chainAccepts(boolean sameBlock, boolean knownKind, boolean whitelisted) {
        // A different block always stops the chain, even when it is whitelisted.
        return sameBlock && (knownKind || whitelisted);
    }

    /** The six faces of a block. */
    public enum Face { UP, DOWN, NORTH, SOUTH, EAST, WEST }

    /**
     * Unit vector pointing out of the face. North is negative Z and east is positive X, as in
     * block coordinates. Each call returns a fresh array.
     */
    public static int[] normal(Face face) {
        return switch (face) {
            case UP -> new int[]{0, 1, 0};
            case DOWN -> new int[]{0, -1, 0};
            case NORTH -> new int[]{0, 0, -1};
            case SOUTH -> new int[]{0, 0, 1};
            case EAST -> new int[]{1, 0, 0};
            case WEST -> new int[]{-1, 0, 0};
        };
    }

    /** Two perpendicular tangent directions for a face (for sheets/lines). */
    public static int[][] tangents(Face face) {
        // u is t[0] and v is t[1]. Opposite faces share tangents, so UP and DOWN give the same
        // shapes, and so does each side pair. On side faces v is vertical, so COLUMN runs up and
        // down; on top or bottom faces it runs along Z.
        return switch (face) {
            case UP, DOWN -> new int[][]{{1, 0, 0}, {0, 0, 1}};
            case NORTH, SOUTH -> new int[][]{{1, 0, 0}, {0, 1, 0}};
            case EAST, WEST -> new int[][]{{0, 0, 1}, {0, 1, 0}};
        };
    }

    /**
     * The (dx,dy,dz) offsets a mode breaks around the targeted block,
     * including the targeted block itself at {0,0,0}.
     * Single/Chain: just the block (chain walks the connected set separately).
     */
    public static List<int[]> offsets(Mode mode, Face face) {
        // Every entry is a new array, so callers may change one without affecting later calls.
        int[][] t = tangents(face);
        int[] u = t[0];
        int[] v = t[1];
        List<int[]> r = new ArrayList<>();
        switch (mode) {
            // Only the target itself; how far a chain spreads comes from chainBudget and
            // chainAccepts.
            case SINGLE, CHAIN -> r.add(new int[]{0, 0, 0});
            case ROW -> {
                // along u, centered: s -1,0,+1
                for (int s = -1; s <= 1; s++) r.add(scale(u, s));
            }
            case COLUMN -> {
                // Three offsets centred on the target, like ROW but along v.
                for (int s = -1; s <= 1; s++) r.add(scale(v, s));
            }
            case WALL -> {
                // A 3 x 3 sheet in the face plane: nine offsets, with the target at a = b = 0.
                for (int a = -1; a <= 1; a++) {
                    for (int b = -1; b <= 1; b++) r.add(plus(scale(u, a), scale(v, b)));
                }
            }
        }
        return r;
    }

    private static int[] scale(int[] d, int s) {
        return new int[]{d[0] * s, d[1] * s, d[2] * s};
    }

    private static int[] plus(int[] a, int[] b) {
        return new int[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }
}
