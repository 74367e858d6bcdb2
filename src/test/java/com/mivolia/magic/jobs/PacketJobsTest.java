/*
 * Drives the mod's client-to-server packets against the running test server, with the player as
 * the sender. Each test sets up the player with commands through run, sends packets through send,
 * and then checks the player's data, the level, or the text a call returned through has. The
 * helpers wand and knows shorten the two setups used most: a single wand action packet, and a
 * spell learned at a level with full energy and selected. All tests share one player and one
 * level, so each works in its own x range between 2040 and 2170. Tests that replace a static hook
 * or leave the player riding undo it in finally blocks.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.GrowthCircleEntity;
import com.mivolia.magic.entity.HealingCircleEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.*;
import com.mivolia.magic.network.WandActionPacket.Action;
import com.mivolia.magic.world.Realms;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/** Client-to-server packets, sent through the mod's channel as the client sends them, the player as sender. */
class PacketJobsTest extends ServerJobTest {
    /**
     * Returns the text the send produced, so a caller can hand it straight to has.
     */
    private static String wand(Action action) {
        return send(new WandActionPacket(action));
    }

    /** Awakened Moonbound player with full energy who knows {@code spell} at {@code level} and has it selected. */
    private static void knows(String spell, String level) {
        // Commands run in the order given; select comes last so it picks a spell that learn has
        // already added.
        run("moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic enlightenment 1000",
                "moonlightmagic learn " + spell, "moonlightmagic setlevel " + spell + " " + level, "moonlightmagic select " + spell);
    }

    @Test
    void summonRetractAndLeftClickWithoutMove() {
        run("select 0");
        wand(Action.SUMMON);
        // Before awaken, SUMMON is ignored and the held stack stays empty.
        assertTrue(player().m_21205_().m_41619_(), "only the awakened summon");
        run("moonlightmagic awaken");
        // The first summon after awakening also reports the wand_summoned advancement event in the
        // returned text.
        has(wand(Action.SUMMON), "[advancement event] wand_summoned");
        assertTrue(player().m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get()));
        assertTrue(data().isWandSummoned());
        wand(Action.RETRACT);
        assertTrue(player().m_21205_().m_41619_());
        assertFalse(data().isWandSummoned());
        wand(Action.SUMMON);
        // With Move holding nothing, LEFT_CLICK falls back to the same result as RETRACT above.
        wand(Action.LEFT_CLICK);
        assertTrue(player().m_21205_().m_41619_(), "left click retracts when Move holds nothing");
    }

    @Test
    void gestureDrawsTowardTheHandUntilStoppedOrSummoned() {
        // The particle hook is static and global, so the previous sink is kept and put back in
        // finally even when an assertion fails.
        ServerLevel.ParticleSink before = ServerLevel.clientParticles;
        AtomicInteger particles = new AtomicInteger();
        // The gesture's particles: count 0 (the offsets are a velocity toward the hand), close to the player.
        ServerLevel.clientParticles = (level, p, x, y, z, count, dx, dy, dz, speed) -> {
            if (count == 0 && player().m_20275_(x, y, z) < 16.0) particles.incrementAndGet();
        };
        try {
            run("tp 2090.5 64 10.5");
            wand(Action.GESTURE_START);
            run("tick 3");
            // Nine particles over three ticks: three per tick while the gesture runs.
            assertEquals(9, particles.getAndSet(0));
            wand(Action.GESTURE_STOP);
            run("tick 3");
            assertEquals(0, particles.getAndSet(0));
            wand(Action.GESTURE_START);
            // SUMMON during a gesture ends it, so the next three ticks add no particles.
            wand(Action.SUMMON);
            run("tick 3");
            assertEquals(0, particles.getAndSet(0));
            wand(Action.GESTURE_START);
            run("tick 61");
            // 61 ticks pass the 60-tick limit; the counter is cleared afterwards so only the ticks
            // that follow are counted.
            particles.set(0);
            run("tick 3");
            assertEquals(0, particles.get(), "the gesture fades after 60 ticks");
        } finally {
            ServerLevel.clientParticles = before;
        }
    }

    @Test
    void placeLightNeedsMoonGodAndEnergy() {
        knows("moonlight_glow", "full");
        run("tp 2070.5 64 10.5 0 0");
        // At the full level the glow refuses fixed lights; the moon_god level is needed.
        has(wand(Action.PLACE_LIGHT), "Fixed lights need a higher Moonlight Glow level.");
        run("moonlightmagic setlevel moonlight_glow moon_god", "moonlightmagic energy 39");
        has(wand(Action.PLACE_LIGHT), "Not enough moonlight energy.");
        run("moonlightmagic energy 100");
        has(wand(Action.PLACE_LIGHT), "Light placed.");
        // The player stands at z 10.5 facing yaw 0, so the light lands at z 12, one block above
        // the feet.
        assertTrue(player().m_9236_().m_8055_(new BlockPos(2070, 65, 12)).m_60713_(ModBlocks.PLACED_LIGHT.get()));
        // 100 energy minus the 40 a light costs leaves 60; the 39 set earlier was one short of
        // that cost.
        assertEquals(60, data().pool().stored());
        // A second light at the same spot is refused and costs nothing, so the pool stays at 60.
        has(wand(Action.PLACE_LIGHT), "No room for a light there.");
        assertEquals(60, data().pool().stored());
    }

    @Test
    void placeHealAndGrowCirclesOnTheGroundAimedAt() {
        knows("grow", "waxing");
        knows("regrow", "waxing");
        run("tp 2060.5 64 10.5 0 0");
        run("tp 2080.5 64 10.5 0 60");
        // The two texts are joined so one has call checks both refusals.
        has(wand(Action.PLACE_HEAL_CIRCLE) + wand(Action.PLACE_GROW_CIRCLE),
                "Healing circles need a higher Regrow level.", "Growth circles need a higher Grow level.");
        // Pitch -90 looks straight up, so neither circle finds ground.
        run("moonlightmagic setlevel regrow full", "moonlightmagic setlevel grow full", "moonlightmagic energy 1000", "tp 2080.5 64 10.5 0 -90");
        has(wand(Action.PLACE_HEAL_CIRCLE) + wand(Action.PLACE_GROW_CIRCLE), "No ground in range.");
        run("tp 2080.5 64 10.5 0 60");
        has(wand(Action.PLACE_HEAL_CIRCLE), "Healing circle placed.");
        // 1000 minus 150 for the healing circle gives 850; the growth circle then costs 100,
        // leaving 750.
        assertEquals(850, data().pool().stored());
        has(wand(Action.PLACE_GROW_CIRCLE), "Growth circle placed.");
        assertEquals(750, data().pool().stored());
        // Two more healing circles are placed one tick apart, three in all, yet only two may stay
        // alive.
        for (int i = 0; i < 2; i++) {
            run("tick 1");
            wand(Action.PLACE_HEAL_CIRCLE);
        }
        assertEquals(2, all(HealingCircleEntity.class).stream().filter(Entity::m_6084_).count(), "two circles at most");
        assertEquals(1, all(GrowthCircleEntity.class).size());
        assertEquals(new BlockPos(2080, 64, 11), all(GrowthCircleEntity.class).get(0).m_20183_());
    }

    @Test
    void learnSelectAndUpgradePackets() {
        run("moonlightmagic awaken", "moonlightmagic rank 1", "moonlightmagic enlightenment 20");
        // The unknown spell in the same send adds no message and is not learned.
        has(send(new LearnSpellPacket("blink"), new LearnSpellPacket("no_such_spell")), "You learned Blink!");
        assertEquals(java.util.Set.of("blink"), data().learnedSpells());
        send(new SelectSpellPacket("extinguish"));
        assertNull(data().selectedSpell(), "an unknown spell can't be selected");
        send(new SelectSpellPacket("blink"));
        assertEquals("blink", data().selectedSpell());
        // An empty id clears the selection.
        send(new SelectSpellPacket(""));
        assertNull(data().selectedSpell());
        run("moonlightmagic power 5");
        // Power is set to 5 first; the upgrade packet then moves blink to Waxing.
        has(send(new UpgradeSpellPacket("blink")), "Blink is now at level Waxing.");
        assertEquals(SpellLevel.WAXING, data().spellLevel("blink"));
    }

    @Test
    void moveCyclesHeldTargetsScrollsDistanceAndLeftClickReleasesAll() {
        knows("move", "moon_god");
        // One creeper stands straight ahead at z 13.5 and one to the east at x 2163.5, which is
        // reached later by turning to yaw -90.
        run("tp 2160.5 64 10.5 0 0", "summon creeper 2160.5 64 13.5", "summon creeper 2163.5 64 10.5");
        send(new MoveDistancePacket(1));
        run("moonlightmagic cast");
        assertEquals(1, data().heldEntities().size());
        // With a single held target, cycling reports a new target.
        has(wand(Action.CYCLE_HELD), "Selected: new target");
        run("tp 2160.5 64 10.5 -90 0", "moonlightmagic cast");
        assertEquals(2, data().heldEntities().size());
        // Two cycles over two targets: the first names a new target, the second shows the position
        // 1 of 2.
        has(wand(Action.CYCLE_HELD) + wand(Action.CYCLE_HELD), "Selected: new target", "(1 / 2)");
        // Scrolling three steps down lands on 0.9; heldDistance, given the default 2.4, returns
        // that value for the first target.
        has(send(new MoveDistancePacket(-3)), "Distance: 0.9");
        assertEquals(0.9, data().heldDistance(data().heldEntities().get(0), 2.4), 1e-6);
        // Left click while Move holds targets releases all of them and turns the spell off.
        has(wand(Action.LEFT_CLICK), "Move is off.");
        assertTrue(data().heldEntities().isEmpty());
        assertFalse(data().isSpellActive("move"));
        all(net.minecraft.world.entity.monster.Creeper.class).forEach(c -> assertFalse(c.m_20068_(), "released creepers fall"));
        // Lowered to one target, Move keeps the last one held and selected: right-click lets it go.
        run("tp 2170.5 64 10.5 0 0", "summon creeper 2170.5 64 13.5", "summon creeper 2173.5 64 10.5", "moonlightmagic cast");
        wand(Action.CYCLE_HELD);
        run("tp 2170.5 64 10.5 -90 0", "moonlightmagic cast");
        assertEquals(2, data().heldEntities().size());
        // Move is lowered to full while two targets are held, and the next cast turns it off.
        has(run("moonlightmagic setlevel move full", "moonlightmagic cast"), "Move is off.");
    }

    @Test
    void energyBoxLidBoardingAndTakeOff() {
        knows("fairy_energy_box", "crescent");
        // 100 ticks give the cast box time to appear; get(0) takes the first box in the level.
        run("tp 2040.5 64 10.5 0 0", "moonlightmagic cast", "tick 100");
        FairyEnergyBoxEntity box = all(FairyEnergyBoxEntity.class).get(0);
        try {
            // A closed box refuses boarding, and TAKEOFF with nobody aboard leaves it grounded.
            has(send(new BoxBoardPacket(box.m_19879_())), "The box is closed.");
            wand(Action.BOX_TAKEOFF);
            assertFalse(box.isFlying());
            send(new BoxTogglePacket(box.m_19879_()));
            assertTrue(box.isOpen());
            player().m_20260_(false); // a sneaking player can't board
            send(new BoxBoardPacket(box.m_19879_()));
            assertSame(box, player().m_20202_());
            // The pool is read before takeoff, so the drop shows that takeoff costs energy.
            long before = data().pool().stored();
            wand(Action.BOX_TAKEOFF);
            assertTrue(box.isFlying());
            assertFalse(box.isOpen());
            assertTrue(data().pool().stored() < before);
            send(new BoxTogglePacket(box.m_19879_()));
            assertFalse(box.isOpen(), "the lid stays shut in flight");
            assertTrue(player().m_20147_());
            player().m_8999_(HOST.server().m_129880_(Realms.FAIRY_CASTLE), 0.5, 100, 0.5, 0, 0); // set down in another level mid-flight
            // 101 ticks outlast the flight, so its arrival runs while the player is already in the
            // castle level.
            run("tick 101");
            assertFalse(player().m_20147_(), "the arrival ends the invulnerability of a rider who is no longer aboard");
        } finally {
            // Runs even when an assertion fails, so the shared player and level reach the next
            // test without this box.
            player().m_8127_();
            player().m_20331_(false);
            box.m_146870_();
        }
    }
}
