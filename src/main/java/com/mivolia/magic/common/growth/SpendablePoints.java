/*
 * Holds a point balance kept within [0, MAX]. Construction and set clamp the value, gain saturates
 * at MAX, and spend deducts only a non-negative cost the balance can cover.
 */
package com.mivolia.magic.common.growth;

public final class SpendablePoints {
    public static final long MAX = 1_000_000L;

    private long points;

    public SpendablePoints() {
        this(0L);
    }

    public SpendablePoints(long initial) {
        this.points = clamp(initial);
    }

    public long points() {
        return points;
    }

    public boolean isZero() {
        return points == 0L;
    }

    /**
     * Negative costs are refused, so spend can never raise the balance.
     */
    public boolean canAfford(long cost) {
        return cost >= 0L && points >= cost;
    }

    public void gain(long amount) {
        if (amount <= 0L) {
            return;
        }
        // Compares against MAX - amount instead of adding first, so a huge amount cannot overflow
        // the long. For example, 999,990 points plus 20 gives MAX.
        if (amount >= MAX || points >= MAX - amount) {
            points = MAX;
            return;
        }
        points += amount;
    }

    public boolean spend(long cost) {
        if (!canAfford(cost)) {
            return false;
        }
        points -= cost;
        return true;
    }

    public void set(long value) {
        points = clamp(value);
    }

    public void reset() {
        points = 0L;
    }

    private static long clamp(long value) {
        if (value < 0L) {
            return 0L;
        } else {
            return Math.min(value, MAX);
        }
    }

    @Override
    public String toString() {
        return Long.toString(points);
    }
}
