/*
 * Decides rank promotions and which spell tiers a rank may learn, reading its thresholds from
 * MoonlightBalance. The promotion checks take counts supplied by the caller. countFullMoonOrAbove
 * produces the second count for canBecomeIntern by resolving each learned spell id through a level
 * lookup the caller provides. maxLearnableTier and requiredRankFor map between ranks and spell
 * tiers in opposite directions.
 */
package com.mivolia.magic.common.rank;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.SpellTier;

import java.util.function.Function;

public final class RankRules {

    private RankRules() {
        throw new AssertionError("No instances.");
    }

    public static boolean canBecomeApprentice(MagicRank current, int learnedSpells) {
        // Only a rank below APPRENTICE qualifies, so a rank already at or above it gets false, and
        // a null rank is never promotable.
        return current != null
                && current.tier() < MagicRank.APPRENTICE.tier()
                && learnedSpells >= apprenticeSpellThreshold();
    }

    public static int apprenticeSpellThreshold() {
        return MoonlightBalance.RANK_APPRENTICE_SPELLS;
    }

    public static boolean canBecomeIntern(int learnedSpells, int fullMoonOrAbove) {
        // Unlike the apprentice check, this one never consults the current rank.
        return learnedSpells >= internSpellThreshold() && fullMoonOrAbove >= internFullMoonThreshold();
    }

    public static int internSpellThreshold() {
        return MoonlightBalance.RANK_INTERN_SPELLS;
    }

    public static int internFullMoonThreshold() {
        return MoonlightBalance.RANK_INTERN_FULL_MOON_SPELLS;
    }

    public static int countFullMoonOrAbove(Iterable<String> learnedSpells, Function<String, SpellLevel> levelOf) {
        if (learnedSpells == null || levelOf == null) {
            return 0;
        }
        int count = 0;
        for (String id : learnedSpells) {
            SpellLevel level = levelOf.apply(id);
            // Ids that the lookup resolves to null are skipped; a level counts when its rank is at
            // least FULL's rank.
            if (level != null && level.rank() >= SpellLevel.FULL.rank()) {
                count++;
            }
        }
        return count;
    }

    public static SpellTier maxLearnableTier(MagicRank rank) {
        if (rank == null) {
            return SpellTier.NOVICE;
        }
        return switch (rank) {
            case RESONANT -> SpellTier.NOVICE;
            case APPRENTICE -> SpellTier.INTERMEDIATE;
            case INTERN, FAIRY, MOONBOUND -> SpellTier.ADVANCED;
        };
    }

    public static boolean canLearn(MagicRank rank, SpellTier tier) {
        // This compares tier order, so a rank's cap admits every lower tier too: APPRENTICE caps
        // at INTERMEDIATE and so allows both NOVICE and INTERMEDIATE. A null tier is never
        // learnable, and a null rank gets the NOVICE cap.
        return tier != null && tier.order() <= maxLearnableTier(rank).order();
    }

    public static MagicRank requiredRankFor(SpellTier tier) {
        if (tier == null) {
            return MagicRank.RESONANT;
        }
        return switch (tier) {
            case NOVICE -> MagicRank.RESONANT;
            case INTERMEDIATE -> MagicRank.APPRENTICE;
            case ADVANCED -> MagicRank.INTERN;
        };
    }
}
