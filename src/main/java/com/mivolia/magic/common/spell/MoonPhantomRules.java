package com.mivolia.magic.common.spell;

/**
 * Rules for the Moon Phantom accumulator.
 *
 * <p>The Phantom is an energy buffer filled from the player's Moonlight energy
 * and drained into Collect.</p>
 *
 * <p>Storage follows the level:
 * Crescent 30%, Waxing 40%, Full 50%, Moon God 60% of the pool capacity.</p>
 */
public final class MoonPhantomRules {
    /**
     * Share of the pool capacity used as accumulatable storage (0..1).
     */
    public static final float STORAGE_CRESCENT = 0.30f;
    /**
     * The shares rise by 0.10 per level; storageFractionFor maps each level to one of them.
     */
    public static final float STORAGE_WAXING = 0.40f;
    public static final float STORAGE_FULL = 0.50f;
    public static final float STORAGE_MOON_GOD = 0.60f;

    /**
     * Cast overhead multiplier on the stored amount.
     *
     * <p>Stored = 500 costs the player 550 reserve (10% overhead).
     */
    public static final float CREATION_COST_MULTIPLIER = 1.10f;

    /**
     * Fill time in seconds; the per-tick fill rate scales with the stored maximum.
     */
    public static final float FILL_SECONDS = 4.0f;

    /**
     * Low water mark as a fraction of capacity (1/8).
     */
    public static final float LOW_WATER_MARK = 0.125f;

    /**
     * Drain range for the Phantom to Collect hand off.
     */
    public static final double DRAIN_RANGE = 8.0;

    /**
     * Distance beyond which a Moon God Phantom teleports to follow.
     */
    public static final double FOLLOW_TELEPORT_RANGE = 16.0;

    private MoonPhantomRules() {
        throw new AssertionError("No instances.");
    }

    /**
     * @return true when this level unlocks Moon God follow behavior.
     */
    public static boolean isFollowUnlocked(final SpellLevel level) {
        // A null level is never unlocked. The check compares rank, so any level ranked at or above
        // MOON_GOD qualifies.
        return level != null && level.rank() >= SpellLevel.MOON_GOD.rank();
    }

    /**
     * @return Accumulatable storage fraction for the level, 0..1.
     */
    public static float storageFractionFor(final SpellLevel level) {
        // A null level falls back to the lowest share instead of failing.
        if (level == null) {
            return STORAGE_CRESCENT;
        }

        // There is no default branch, so a new SpellLevel constant must get its own case here
        // before this compiles.
        return switch (level) {
            case CRESCENT -> STORAGE_CRESCENT;
            case WAXING -> STORAGE_WAXING;
            case FULL -> STORAGE_FULL;
            case MOON_GOD -> STORAGE_MOON_GOD;
        };
    }

    /**
     * Stored Moonlight energy from a capacity at this level (at least 1).
     */
    public static long storageFor(final SpellLevel level, final long capacity) {
        // Zero or negative capacity stores nothing, while any positive capacity stores at least 1.
        // Capacity 1000 at Full gives round(500.0) = 500; capacity 1 at Crescent rounds 0.3 to 0
        // and is raised to 1.
        if (capacity <= 0) {
            return 0;
        }

        return Math.max(1, Math.round(capacity * storageFractionFor(level)));
    }

    /**
     * Moonlight energy charged to the player when casting a full Phantom (stored * 1.1).
     */
    public static long creationCostFor(final SpellLevel level, final long capacity) {
        // This rounds twice, first the storage and then the overhead. Capacity 1000 at Full stores
        // 500 and costs round(550.0) = 550.
        return Math.round(storageFor(level, capacity) * CREATION_COST_MULTIPLIER);
    }

    /**
     * @return true when the stored fraction is above zero but below the low water mark.
     */
    public static boolean isLow(final float filledFraction) {
        // An empty Phantom (0) is not low, and exactly 1/8 is not low either.
        return filledFraction > 0.0f && filledFraction < LOW_WATER_MARK;
    }

    /**
     * @return amount filled per tick (spread over {@link #FILL_SECONDS}).
     */
    public static float fillPerTick(final int maxStored) {
        if (maxStored <= 0) {
            return 0.0f;
        }
        // 4 seconds x 20 ticks = 80 ticks, so maxStored 500 fills 6.25 per tick.
        final int ticks = Math.max(1, Math.round(FILL_SECONDS * 20.0f));

        return maxStored / (float) ticks;
    }

    /**
     * Total Moonlight energy cost of the given number of accumulated points, at the
     * {@link #CREATION_COST_MULTIPLIER} rate. Used as a prefix sum so per-tick
     * charges match the total for the stored points.
     */
    public static long accumulatedCost(final int points) {
        // Cost is taken on the running total, not per tick, so per-tick rounding never piles up. 5
        // points cost round(5.5) = 6, and 10 points cost 11 in total, so the second five cost 5.
        if (points <= 0) {
            return 0L;
        }
        return Math.round(points * CREATION_COST_MULTIPLIER);
    }

    /**
     * @return accumulator points the reserve can pay for this tick; at most
     *         {@code room}, and no more than {@code stored} energy covers.
     */
    public static int affordablePoints(final long stored, final int alreadyStored, final int room) {
        if (room <= 0 || stored <= 0) {
            return 0;
        }
        // paidSoFar is what the points already stored have cost, so the budget for new points is
        // paidSoFar + stored.
        final long paidSoFar = accumulatedCost(alreadyStored);
        // Largest k with cost(created + k) <= paidSoFar + stored:
        // created + k <= (paidSoFar + stored + 0.5) / 1.1 -- solve for k, floor,
        // and clamp to what is asked for.
        final double estimate = ((paidSoFar + stored + 0.5) / CREATION_COST_MULTIPLIER) - alreadyStored;
        // The estimate is clamped into [0, room]; it can be negative when earlier rounding already
        // used up the budget.
        int afford = (int) Math.max(0.0, Math.min(room, Math.floor(estimate)));
        // Guard the float edges of the closed form against overshooting the budget.
        while (afford > 0 && accumulatedCost(alreadyStored + afford) - paidSoFar > stored) {
            afford--;
        }

        return Math.max(0, afford);
    }

    /**
     * @return Moonlight energy drained per second while the Phantom discharges
     * into Collect: the capacity spread over the Collect active time.
     */
    public static float drainPerSecond(final SpellLevel collectLevel, final long capacity) {
        // If the active time or the capacity is zero or less, nothing drains.
        final float activeSeconds = CollectRules.activeSecondsFor(collectLevel);
        if (activeSeconds <= 0.0f || capacity <= 0) {
            return 0.0f;
        }

        // If Collect were active for 10 seconds, capacity 1000 would drain at 100 per second.
        return capacity / activeSeconds;
    }

    /**
     * @return seconds a Phantom at the given level takes to discharge its full
     * storage into Collect.
     */
    public static float drainSecondsFor(final SpellLevel phantomLevel, final SpellLevel collectLevel) {
        // The result does not depend on capacity: it works out to storage fraction x active
        // seconds. A fixed sample of 1000 keeps storageFor's rounding negligible; Full gives 0.5 x
        // active seconds.
        final long sampleCapacity = 1000L;
        final float perSecond = drainPerSecond(collectLevel, sampleCapacity);
        if (perSecond <= 0.0f) {
            // With no drain the Phantom never empties, which is reported as infinity.
            return Float.POSITIVE_INFINITY;
        }

        return storageFor(phantomLevel, sampleCapacity) / perSecond;
    }

    /**
     * @return Energy available to draw down toward the low water mark.
     */
    public static long drawableUpToWaterline(final long current, final long maxStored) {
        if (current <= 0 || maxStored <= 0) {
            return 0;
        }
        // The waterline is round(maxStored / 8). maxStored 500 gives round(62.5) = 63, so current
        // 200 leaves 137 drawable, and at or below 63 nothing is drawable.
        final long waterline = Math.round(maxStored * LOW_WATER_MARK);
        return Math.max(0L, current - waterline);
    }

    /**
     * What a following Phantom should do relative to its owner.
     */
    public enum Follow {
        NOTHING,
        TELEPORT,
        CHANGE_DIMENSION;

        /**
         * Dimension is checked before distance, because a distance across dimensions means
         * nothing. Exactly 16 blocks does not teleport.
         */
        public static Follow decide(final boolean sameDimension, final double distance) {
            if (!sameDimension) {
                return CHANGE_DIMENSION;
            }
            return distance > FOLLOW_TELEPORT_RANGE ? TELEPORT : NOTHING;
        }
    }
}
