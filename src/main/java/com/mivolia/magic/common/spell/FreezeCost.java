package com.mivolia.magic.common.spell;

/**
 * MOONLIGHT · Pure cost + cap math for the freeze cast: per-change costs,
 * capped at {@code MAX_PER_CAST} so a single cast can't drain a meter. Kept
 * Minecraft-free so the cap + worthwhile logic unit-tests under plain JUnit the
 * same way {@link DispelCost} / {@link ExtinguishCost} do.
 */
public final class FreezeCost {

    private FreezeCost() {
        throw new AssertionError("No instances.");
    }

    // ─── tunables ────────────────────────────────────────────────────────

    /** Water that freezes to ice. */
    public static final long WATER_TO_ICE = 20L;

    /** A snow layer settled on a block. */
    public static final long SNOW_COVER = 8L;

    /** Lava cooled to obsidian — the costliest single change. */
    public static final long LAVA_TO_OBSIDIAN = 80L;

    /** Frost-sealing a live mob. */
    public static final long FREEZE_ENTITY = 60L;

    /** Per-cast freeze cap so one cast can't void a meter. */
    public static final long MAX_PER_CAST = 240L;

    /** How long a frost-sealed mob stays frozen, in ticks (100 ticks = 5 s). */
    public static final int FREEZE_TICKS = 100;

    // ─── math ────────────────────────────────────────────────────────────

    /** Clamp a per-cast estimate to the freeze cap (floored at 0). */
    public static long capPerCast(long uncapped) {
        // Zero and negative estimates clamp to 0, not to a minimum charge.
        if (uncapped <= 0L) return 0L;
        // Three lava conversions cost exactly 240. A fourth (320 in total) is capped to 240, as
        // are 13 water freezes (260).
        return Math.min(MAX_PER_CAST, uncapped);
    }

    /** Is this freeze worth spending moonsilver on — i.e. anything actually
     *  changed? */
    public static boolean worthwhile(int changed) {
        // Depends only on the count of changes; a negative count is treated like zero.
        return changed > 0;
    }
}
