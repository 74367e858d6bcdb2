/*
 * Unit tests for the moonlight energy rules. They cover MoonlightPool's fractional banking,
 * clamping and capacity changes, and MoonlightGain's per-tick regeneration scaled by night, lunar
 * phase and weather. They also cover the LunarPhase and MoonlightMath helpers that turn world days
 * and times of day into those inputs. Each test builds its own objects, so no state is shared.
 */
package com.mivolia.magic.common;

import com.mivolia.magic.common.energy.MoonlightGain;
import com.mivolia.magic.common.energy.MoonlightPool;
import com.mivolia.magic.common.energy.Weather;
import com.mivolia.magic.common.moon.LunarPhase;
import com.mivolia.magic.common.moon.MoonlightMath;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The moonlight pool, its regeneration and the moon it rests on. */
class MoonlightEnergyTest {

    @Test
    void poolBanksFractionsAndClamps() {
        // Capacity 100 with 10 stored. A gain of 0.4 commits nothing, and adding 0.7 takes the
        // banked total past 1, so one whole point is committed and stored becomes 11.
        MoonlightPool pool = new MoonlightPool(100, 10);
        assertEquals(0, pool.fillFractional(0.4f));
        assertEquals(1, pool.fillFractional(0.7f), "two sub-point gains commit one whole point");
        assertEquals(11, pool.stored());
        // Drains bank fractions the same way: two halves make one point, bringing 11 back to 10.
        assertEquals(0, pool.drainFractional(0.5f));
        assertEquals(1, pool.drainFractional(0.5f));
        assertEquals(10, pool.stored());
        assertFalse(pool.canAfford(-1), "negative costs are never affordable");
        assertFalse(pool.canAfford(11));
        // Asking for 50 with 10 stored returns the 10 actually removed, so callers must use the
        // return value rather than the request.
        assertEquals(10, pool.drain(50), "drain takes at most what is stored");
        assertTrue(pool.isEmpty());
        pool.fillUp();
        // fillUp first brings stored up to the old capacity of 100, so the clamp down to 40 can be
        // observed.
        pool.setCapacity(40);
        assertEquals(40, pool.stored(), "lowering the capacity clamps the stored energy");
        assertThrows(IllegalArgumentException.class, () -> pool.setCapacity(-1));
    }

    @Test
    void regenerationFollowsNightPhaseAndWeather() {
        // 18000 is midnight in the 24000-tick day. With capacity 2400, a full clear midnight gives
        // 2400/2400 = 1.0 per tick, and every other case is checked as a ratio of that value.
        long midnight = 18000L;
        float full = MoonlightGain.perTick(2400, midnight, LunarPhase.FULL_MOON, Weather.CLEAR);
        assertEquals(1.0f, full, 1e-4f, "a full clear midnight fills capacity/2400 per tick");
        assertEquals(full * 0.35f, MoonlightGain.perTick(2400, midnight, LunarPhase.FULL_MOON, Weather.RAIN), 1e-4f);
        assertEquals(full * 0.1f, MoonlightGain.perTick(2400, midnight, LunarPhase.NEW_MOON, Weather.CLEAR), 1e-4f,
                "a new moon still yields its floor brightness");
        assertEquals(full * 0.05f, MoonlightGain.perTick(2400, 6000L, LunarPhase.FULL_MOON, Weather.CLEAR), 1e-4f,
                "daylight only gives the exposure floor");
        assertEquals(0f, MoonlightGain.perTick(0, midnight, LunarPhase.FULL_MOON, Weather.CLEAR));
        assertEquals(Weather.THUNDER, Weather.of(true, true));
    }

    @Test
    void moonPhaseAndNightCurve() {
        // Day 8 gives a full moon and day 4 a new moon. Day -1 shows that negative days still map
        // to a phase instead of failing.
        assertEquals(LunarPhase.FULL_MOON, LunarPhase.fromWorldDay(8));
        assertEquals(LunarPhase.NEW_MOON, LunarPhase.fromWorldDay(4));
        assertEquals(LunarPhase.WAXING_GIBBOUS, LunarPhase.fromWorldDay(-1));
        // Night starts at 13000 inclusive and has ended by 23000; 12999 and 23000 are the two
        // edges.
        assertFalse(MoonlightMath.isNight(12999));
        assertTrue(MoonlightMath.isNight(13000));
        assertFalse(MoonlightMath.isNight(23000));
        // Intensity depends only on the time within the day. 18000 plus three whole days still
        // peaks at 1.0, and 15500, halfway from 13000 to 18000, gives 0.5.
        assertEquals(1.0f, MoonlightMath.nightIntensity(18000 + 24000 * 3), 1e-6f);
        assertEquals(0.5f, MoonlightMath.nightIntensity(15500), 1e-6f);
    }
}
