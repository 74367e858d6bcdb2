/*
 * Unit tests for the spell table in Spells and the cost rules built on it. They cover lookup by id
 * and type, upgrade costs bounded by each spell's maximum level, and continuous drain with the
 * reserve needed to start. They also check the destroy and whirlwind formulas.
 */
package com.mivolia.magic.common;

import com.mivolia.magic.common.spell.DestroyCost;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.SpellType;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.spell.UpgradeCost;
import com.mivolia.magic.common.spell.WhirlwindRules;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The spell table, its costs and drains. */
class SpellRulesTest {

    @Test
    void spellTableLooksUpByIdAndType() {
        // The table holds 27 spells. Unknown and null ids both give an empty Optional instead of
        // throwing.
        assertEquals(27, Spells.all().size());
        assertSame(Spells.WHIRLWIND, Spells.byId("whirlwind").orElseThrow());
        assertTrue(Spells.byId("nope").isEmpty());
        assertTrue(Spells.byId(null).isEmpty());
        assertEquals("defensive/offensive", Spells.MOONWHEEL.typeList());
        assertTrue(Spells.DESTROY.hasType(SpellType.OFFENSIVE));
        // New players start with exactly COLLECT and then BOOK, in that order.
        assertEquals(List.of(Spells.COLLECT, Spells.BOOK), Spells.startingSpells());
    }

    @Test
    void upgradeCostStopsAtTheSpellsMaxLevel() {
        // A negative cost means there is no next level. BLINK can rise from CRESCENT but not past
        // FULL, and WEAVE's maximum leaves no upgrade even from CRESCENT.
        assertEquals(MoonlightBalance.POWER_COST_PER_UPGRADE,
                UpgradeCost.forNext(SpellLevel.CRESCENT, Spells.maxLevel(Spells.BLINK)));
        assertTrue(UpgradeCost.forNext(SpellLevel.FULL, Spells.maxLevel(Spells.BLINK)) < 0, "blink stops at full");
        assertTrue(UpgradeCost.forNext(SpellLevel.CRESCENT, Spells.maxLevel(Spells.WEAVE)) < 0);
        assertFalse(Spells.canUpgrade(Spells.WEAVE));
    }

    @Test
    void drainAndStartThresholds() {
        // At capacity 24000, the combined drain of two spells equals the sum of their single
        // drains. The overload with a level lookup lets FULL make glow cheaper.
        long cap = 24000;
        float glow = Spells.MOONLIGHT_GLOW.drainPerTick(cap);
        float move = Spells.MOVE.drainPerTick(cap);
        assertEquals(glow + move, Spells.combinedDrain(List.of(Spells.MOONLIGHT_GLOW, Spells.MOVE), cap), 1e-4f);
        float atFull = Spells.combinedDrain(List.of(Spells.MOONLIGHT_GLOW), cap, id -> SpellLevel.FULL);
        assertTrue(atFull < glow, "glow gets cheaper from full");
        // The start reserve is one tick of drain rounded up to a whole point, so glow needs 1.
        // Instant BLINK needs 0, and zero capacity gives zero drain.
        assertEquals(1L, Spells.MOONLIGHT_GLOW.minimumEnergyToStart(cap), "one tick of drain, rounded up");
        assertEquals(0L, Spells.BLINK.minimumEnergyToStart(cap), "instant spells need no reserve");
        assertEquals(0f, Spells.MOVE.drainPerTick(0));
    }

    @Test
    void destroyAndWhirlwindCosts() {
        // A negative input maps to UNBREAKABLE, 0 maps to BASE, and 1.5 maps to 14.
        assertEquals(DestroyCost.UNBREAKABLE, DestroyCost.energyFor(-1f));
        assertEquals(DestroyCost.BASE, DestroyCost.energyFor(0f));
        assertEquals(14L, DestroyCost.energyFor(1.5f));
        // The count clamps out-of-range levels: -3 gives 1 and 9 gives 3.
        assertEquals(1, WhirlwindRules.count(-3));
        assertEquals(3, WhirlwindRules.count(9), "levels clamp to full");
        assertTrue(WhirlwindRules.speed(2) > WhirlwindRules.speed(0));
        // Spread is symmetric around the middle. A single one sits at 0.0; of three, the first and
        // last mirror each other and the middle sits at 0.0.
        assertEquals(0.0, WhirlwindRules.spreadFor(0, 1));
        assertEquals(-WhirlwindRules.spreadFor(0, 3), WhirlwindRules.spreadFor(2, 3));
        assertEquals(0.0, WhirlwindRules.spreadFor(1, 3));
    }
}
