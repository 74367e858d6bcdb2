/*
 * Unit tests for progression rules. They check which SpellTier each MagicRank may learn and what
 * allows a promotion, and the SpendablePoints counter with its refused spends and capped gains.
 * They also cover EnlightenmentRules' roll gate and the HoldGesture and PressGate helpers, which
 * turn held or pressed input into a single trigger.
 */
package com.mivolia.magic.common;

import com.mivolia.magic.common.gesture.HoldGesture;
import com.mivolia.magic.common.gesture.PressGate;
import com.mivolia.magic.common.growth.EnlightenmentRules;
import com.mivolia.magic.common.growth.SpendablePoints;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.rank.RankRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.SpellTier;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Rank gates, spendable points and gestures. */
class ProgressRulesTest {

    @Test
    void rankGatesLearningAndPromotion() {
        // RESONANT reaches only NOVICE, APPRENTICE adds INTERMEDIATE, and ADVANCED requires
        // INTERN.
        assertTrue(RankRules.canLearn(MagicRank.RESONANT, SpellTier.NOVICE));
        assertFalse(RankRules.canLearn(MagicRank.RESONANT, SpellTier.INTERMEDIATE));
        assertTrue(RankRules.canLearn(MagicRank.APPRENTICE, SpellTier.INTERMEDIATE));
        assertFalse(RankRules.canLearn(MagicRank.APPRENTICE, SpellTier.ADVANCED));
        assertEquals(MagicRank.INTERN, RankRules.requiredRankFor(SpellTier.ADVANCED));
        // The apprentice threshold on the count argument is 5: 4 fails and 5 passes.
        assertFalse(RankRules.canBecomeApprentice(MagicRank.RESONANT, 4));
        assertTrue(RankRules.canBecomeApprentice(MagicRank.RESONANT, 5));
        assertFalse(RankRules.canBecomeApprentice(MagicRank.APPRENTICE, 9), "no promotion to the same rank");
        // FULL and MOON_GOD count while WAXING does not, so spells a and b give 2. The level
        // lookup is passed in as a function.
        Map<String, SpellLevel> levels = Map.of("a", SpellLevel.FULL, "b", SpellLevel.MOON_GOD, "c", SpellLevel.WAXING);
        int full = RankRules.countFullMoonOrAbove(List.of("a", "b", "c"), levels::get);
        assertEquals(2, full);
        // With 10 as the first argument, 2 full-moon spells pass and 1 fails, which puts the
        // intern gate at 2.
        assertTrue(RankRules.canBecomeIntern(10, full));
        assertFalse(RankRules.canBecomeIntern(10, 1));
    }

    @Test
    void pointsAndEnlightenment() {
        // Starting at 5, an overspend of 6 is refused and leaves the balance unchanged, which is
        // why spending exactly 5 still succeeds afterwards. Negative spends are refused.
        SpendablePoints points = new SpendablePoints(5);
        assertFalse(points.spend(6));
        assertTrue(points.spend(5));
        assertTrue(points.isZero());
        assertFalse(points.spend(-1));
        // Gaining more than MAX from zero clamps to MAX rather than going past it.
        points.gain(SpendablePoints.MAX + 7);
        assertEquals(SpendablePoints.MAX, points.points(), "gain caps at MAX");
        // With 0 as the first argument, a roll of 0.2 passes and 0.5 fails. At 10, even a roll of
        // 0.0 fails.
        assertTrue(EnlightenmentRules.grants(0, 0.2f));
        assertFalse(EnlightenmentRules.grants(0, 0.5f));
        assertFalse(EnlightenmentRules.grants(10, 0.0f), "capped per spell");
    }

    @Test
    void holdGestureFiresOncePerHoldAndPressGateOnTheEdge() {
        // Needs 3 ticks of hold: of the updates at 100, 101 and 102, it fires on the third
        // consecutive held one.
        HoldGesture gesture = new HoldGesture(3);
        assertFalse(gesture.update(true, 100));
        assertFalse(gesture.update(true, 101));
        assertTrue(gesture.update(true, 102));
        assertFalse(gesture.update(true, 103), "fires once per hold");
        // After firing, progress saturates at 1.0. The release at 104 resets it to 0, and the next
        // press starts counting again from 105.
        assertEquals(1.0f, gesture.progress(110));
        assertFalse(gesture.update(false, 104));
        assertEquals(0.0f, gesture.progress(104));
        assertFalse(gesture.update(true, 105), "a release re-arms a fresh charge");
        // A zero-length hold is rejected when the gesture is constructed.
        assertThrows(IllegalArgumentException.class, () -> new HoldGesture(0));
        // PressGate lets exactly one allow through per press until release reopens it.
        PressGate gate = new PressGate();
        assertTrue(gate.allow());
        assertFalse(gate.allow());
        gate.release();
        assertTrue(gate.allow());
    }
}
