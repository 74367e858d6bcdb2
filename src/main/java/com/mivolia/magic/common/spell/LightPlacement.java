package com.mivolia.magic.common.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Picks where Moonlight light blocks may go (pure / testable).
 *
 * <p>Whether a position is allowed is decided by the caller's predicate.
 */
public final class LightPlacement {
    private LightPlacement() {
        throw new AssertionError("No instances.");
    }

    /**
     * Single-position choice: head height first, then feet, then just above.
     *
     * @param canPlaceAt true if a light may be placed at this position
     * @return the first allowed position, or null when none is allowed
     */
    public static <T> T choose(
            final T head,
            final T feet,
            final T aboveFeet,
            final Predicate<T> canPlaceAt) {
        // The predicate runs at most three times and stops at the first true, so head beats feet
        // and feet beats above-feet. Positions are passed to it as given, null included.
        if (canPlaceAt.test(head)) {
            return head;
        }
        if (canPlaceAt.test(feet)) {
            return feet;
        }
        if (canPlaceAt.test(aboveFeet)) {
            return aboveFeet;
        }

        return null;
    }

    /**
     * Spread: the primary position plus as many distinct allowed candidates as fit.
     *
     * @param maxExtra maximum number of positions including primary
     */
    public static <T> List<T> spread(
            final T primary,
            final List<T> candidates,
            final Predicate<T> canPlaceAt,
            final int maxExtra) {
        final List<T> out = new ArrayList<>();
        // A null primary or a cap of zero or less gives an empty list, and no candidate is tested.
        if (primary == null || maxExtra <= 0) {
            return out;
        }

        out.add(primary);
        for (final T candidate : candidates) {
            // maxExtra counts the primary, so maxExtra 1 returns only the primary and never calls
            // the predicate.
            if (out.size() >= maxExtra) {
                break;
            }
            // Nulls and equal positions are skipped, so the result holds distinct entries;
            // contains scans the list, so its cost grows with the cap.
            if (candidate == null || out.contains(candidate)) {
                continue;
            }
            if (canPlaceAt.test(candidate)) {
                out.add(candidate);
            }
        }

        return out;
    }
}
