/*
 * Exercises the mod's story features on a running server through the ServerJobTest helpers. Each
 * test drives the world with command strings passed to run, whose returned text carries tagged
 * lines such as "[chat]", "[action bar]" and "[advancement event]". The test then checks that text
 * against the entities and player data read back through all, player and data. Player and world
 * state carry from one test to the next, so the camp-stone test restores the player flag it sets
 * in a finally block, and the full-moon test uses a night no other test sets. The static helpers
 * measure distance to the player, count inventory items, drop a meteor beside the player and check
 * that messages appear in order.
 */
package com.mivolia.magic.jobs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.story.StoryEvent;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.entity.BlackFairyEntity;
import com.mivolia.magic.entity.MoonlightMeteorEntity;
import com.mivolia.magic.entity.MoonlightSpriteEntity;
import com.mivolia.magic.entity.UndyingStoneEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.WandActionPacket;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Awakening, rank, story, traces and rituals, in the world area x 5000..5400, z 0..400. */
class StoryJobsTest extends ServerJobTest {
    /** Midnight of a full-moon day (day 400), of a new-moon day (404) and of a half-moon day (402). */
    static final long FULL = 400 * 24000L + 18000, NEW = 404 * 24000L + 18000, HALF = 402 * 24000L + 18000;

    /**
     * Distance between e and the player over the two coordinates m_20185_ and m_20189_ only, the
     * values meteorBeside uses as the x and z of a tp, so any height difference is ignored.
     */
    static double flat(Entity e) {
        return Math.hypot(e.m_20185_() - player().m_20185_(), e.m_20189_() - player().m_20189_());
    }

    /**
     * Totals the m_41613_ value of every slot in m_150109_ whose stack passes m_150930_ for item,
     * so a count split over several stacks adds up; it returns 0 when nothing matches.
     */
    static int count(Item item) {
        int n = 0;
        for (int i = 0; i < player().m_150109_().m_6643_(); i++) {
            if (player().m_150109_().m_8020_(i).m_150930_(item)) n += player().m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    /** `moonlightmagic meteor`, then the player stands dx blocks east of where it falls until it lands. */
    static String meteorBeside(double dx) {
        // The player is moved away first so the meteor's fall point is chosen relative to a known
        // spot.
        String out = run("tp 5100 64 100", "moonlightmagic meteor");
        // Only a meteor still in flight is taken, so a meteor that landed earlier in the same
        // world is skipped; if none is falling, orElseThrow fails the test.
        MoonlightMeteorEntity m = all(MoonlightMeteorEntity.class).stream().filter(e -> !e.hasLanded()).findFirst().orElseThrow();
        // The player is moved dx along x from the meteor's current position, with the same z, and
        // then 80 ticks let it land; Locale.ROOT keeps the decimal point a dot in the tp command.
        return out + run(String.format(Locale.ROOT, "tp %.3f 64 %.3f", m.m_20185_() + dx, m.m_20189_()), "tick 80");
    }

    /**
     * Checks that each expected line occurs after the previous match, so the same text listed
     * twice needs two separate occurrences.
     */
    static void assertOrder(String out, String... lines) {
        int at = -1;
        for (String l : lines) {
            // Searching from at + 1 finds a later occurrence; for out "A B A" and lines A, A the
            // first match is at 0 and the second at 4.
            int next = out.indexOf(l, at + 1);
            // indexOf returns -1 for a missing line, and -1 is never greater than at, so a missing
            // line and an out-of-order line fail the same way.
            assertTrue(next > at, "missing or out of order: " + l + "\n" + out);
            at = next;
        }
    }

    /**
     * Rain holds the one guaranteed meteor back; clearing the sky drops it between 8 and 16 blocks
     * away and marks it used.
     */
    @Test
    void guaranteedMeteorFallsOnceOnAClearNight() {
        run("tp 5050 64 50", "weather rain", "time set " + HALF, "tick 40");
        assertTrue(all(MoonlightMeteorEntity.class).isEmpty());
        assertFalse(data().isGuaranteedMeteorUsed());
        // Only 20 ticks of clear weather are needed for the meteor to appear.
        String out = run("weather clear", "tick 20");
        List<MoonlightMeteorEntity> meteors = all(MoonlightMeteorEntity.class);
        assertEquals(1, meteors.size(), out);
        double d = flat(meteors.get(0));
        assertTrue(d >= 8 && d <= 16, "distance " + d);
        assertTrue(data().isGuaranteedMeteorUsed() && data().hasSeen(StoryEvent.FIRST_NIGHT));
        assertFalse(out.contains("A light fell from the sky tonight."), out); // marked silently
        // A further 100 ticks add no second meteor, because the guaranteed meteor is already
        // marked used.
        run("tick 100");
        assertEquals(1, all(MoonlightMeteorEntity.class).size());
    }

    /**
     * A clear full-moon night brings one announced meteor between 12 and 28 blocks away, and a
     * rainy night brings none.
     */
    @Test
    void fullMoonMeteorFallsForOnePlayerOncePerClearFullMoonNight() {
        long day = 480 * 24000L + 18000; // a full-moon night no other test uses (the handler keeps the last one)
        // Setting time to a night 80 days past HALF, and then to a rainy night eight days after
        // day, moves the handler's remembered night off day, so the clear night can still fire.
        run("tp 5150 64 50", "moonlightmagic awaken", "time set " + (HALF + 80 * 24000L), "tick 40",
                "weather rain", "time set " + (day + 8 * 24000L), "tick 40");
        assertTrue(all(MoonlightMeteorEntity.class).isEmpty());
        String out = run("weather clear", "time set " + day, "tick 20");
        assertTrue(out.contains("[chat] A moonlight meteor streaks across the night sky."), out);
        List<MoonlightMeteorEntity> meteors = all(MoonlightMeteorEntity.class);
        assertEquals(1, meteors.size());
        assertTrue(flat(meteors.get(0)) >= 12 && flat(meteors.get(0)) <= 28);
        // The announcement is not repeated, and no second meteor falls, later that same night.
        assertFalse(run("tick 100").contains("streaks"));
        assertEquals(1, all(MoonlightMeteorEntity.class).size());
    }

    /**
     * With the player 3.5 blocks away, the landing deals damage but does not awaken them; moving
     * to 2 blocks does, and after 1200 ticks the meteor is gone.
     */
    @Test
    void meteorImpactHurtsAndItsRadianceAwakensUntilItFades() {
        String out = meteorBeside(3.5);
        MoonlightMeteorEntity m = all(MoonlightMeteorEntity.class).get(0);
        assertTrue(m.hasLanded() && m.m_20186_() == 64.0, out);
        assertTrue(out.contains("[chat] A meteor has fallen nearby..."), out);
        // The player's m_21223_ value must read 14 after the impact.
        assertEquals(14.0F, player().m_21223_(), 0.01F);
        assertFalse(data().isAwakened()); // 3.5 blocks: outside the 2.6 radiance
        // The move to 2 blocks takes one tick to awaken the player, so the radiance is checked
        // every tick.
        out = run(String.format(Locale.ROOT, "tp %.3f 64 %.3f", m.m_20185_() + 2, m.m_20189_()), "tick 1");
        assertTrue(data().isAwakened(), out);
        run("tick 1200");
        assertFalse(m.m_6084_());
    }

    /**
     * Standing 1 block from the landing awakens the player; the messages, the two starting spells,
     * the advancement and the sprite's lines then follow in a fixed order within 260 more ticks.
     */
    @Test
    void awakeningGrantsStartingSpellsSceneAndAdvancement() {
        String out = meteorBeside(1.0) + run("tick 260");
        assertOrder(out, "The moonlight has awakened you.", "You learned Collect Moonlight.", "You learned Summon Guide Book.",
                "Hold use with an empty hand to summon your wand.", "[advancement event] awakened",
                "Moonlight Sprite: Hello, child of the night!", "Moonlight Sprite: The moon has chosen you.",
                "Moonlight Sprite: Until the next moon!");
        assertEquals(Set.of("collect_moonlight", "summon_guide_book"), data().learnedSpells());
        // By the end of the scene the sprite has left the world.
        assertTrue(all(MoonlightSpriteEntity.class).isEmpty());
        // The operator command only writes the flag; a meteor then no longer awakens (or re-grants) anything.
        out = run("moonlightmagic reset", "moonlightmagic awaken") + meteorBeside(1.0);
        assertTrue(out.contains("You are now awakened.") && !out.contains("awakened you") && !out.contains("[advancement event]"), out);
        assertTrue(data().isAwakened() && data().learnedSpells().isEmpty());
    }

    /**
     * Learning a fifth spell lifts Resonant to Apprentice; Intern needs ten spells with two at
     * Full, and reaching Intern calls a raid of three black fairies about 14 blocks away.
     */
    @Test
    void rankPromotionOneTierAtATimeAndTheInternRaid() {
        run("tp 5200 64 200", "moonlightmagic awaken", "moonlightmagic enlightenment 1000");
        run("moonlightmagic learn moonlight_glow", "moonlightmagic learn move", "moonlightmagic learn destroy",
                "moonlightmagic learn grow");
        assertEquals(MagicRank.RESONANT, data().rank());
        String out = run("moonlightmagic learn extinguish");
        assertEquals(MagicRank.APPRENTICE, data().rank());
        assertOrder(out, "[advancement event] apprentice", "You are now an Apprentice of the moon.");
        out = run("moonlightmagic learn magic_cake", "moonlightmagic learn weave", "moonlightmagic learn dispel",
                "moonlightmagic learn freeze", "moonlightmagic learn blink", "moonlightmagic setlevel move full");
        assertEquals(MagicRank.APPRENTICE, data().rank(), out); // 10 spells but only one at Full
        out = run("moonlightmagic setlevel freeze full");
        assertEquals(MagicRank.INTERN, data().rank());
        assertOrder(out, "[advancement event] intern", "You are now an Intern of the moon.");
        List<BlackFairyEntity> raid = all(BlackFairyEntity.class);
        assertEquals(3, raid.size());
        for (BlackFairyEntity f : raid) assertEquals(14, flat(f), 1.0);
        // From Resonant, meeting the Intern bar still promotes one tier only.
        out = run("moonlightmagic rank 0", "moonlightmagic setlevel destroy full");
        assertEquals(MagicRank.APPRENTICE, data().rank(), out);
        assertEquals(3, all(BlackFairyEntity.class).size());
    }

    /**
     * The sprite appears at fade 0 when the player reaches Apprentice. Fade reaches 50 at tick 10
     * and 100 at tick 20, when it speaks. It says farewell 60 ticks later, is back to 50 after 70
     * more ticks, and is removed 10 ticks after that.
     */
    @Test
    void spriteSceneSpeaksFadesAndLeaves() {
        // The trailing "0 0" in the tp sets the player's facing, which fixes where the sprite
        // appears in front of them.
        run("tp 5250 64 250 0 0", "moonlightmagic awaken", "moonlightmagic enlightenment 1000", "moonlightmagic learn moonlight_glow",
                "moonlightmagic learn move", "moonlightmagic learn destroy", "moonlightmagic learn grow", "moonlightmagic learn extinguish");
        MoonlightSpriteEntity sprite = all(MoonlightSpriteEntity.class).get(0);
        assertEquals(1.6, flat(sprite), 0.01); // in front of the player, facing them
        assertEquals(0, sprite.fade());
        run("tick 10");
        assertEquals(50, sprite.fade());
        // Nothing is said at tick 19, so the line at tick 20 pins the exact tick the sprite
        // speaks.
        assertFalse(run("tick 9").contains("Sprite"));
        assertTrue(run("tick 1").contains("[chat] Moonlight Sprite: Your light grows brighter!"));
        assertEquals(100, sprite.fade());
        assertTrue(run("tick 60").contains("[chat] Moonlight Sprite: Until the next moon!"));
        run("tick 70");
        assertEquals(50, sprite.fade());
        assertTrue(sprite.m_6084_());
        run("tick 10");
        assertFalse(sprite.m_6084_());
    }

    /**
     * Each story line fires once on its first occasion: the third learned spell reaches the last
     * page, and the first cast under a full moon, under a new moon and in rain each speak once.
     * Emptied energy brings the depletion line, and the third night without casting brings a
     * message once.
     */
    @Test
    void storyEventsFireOnceOnTheirOccasion() {
        String out = run("tp 5300 64 300", "moonlightmagic awaken", "moonlightmagic enlightenment 1000", "moonlightmagic energy full",
                "moonlightmagic learn moonlight_glow", "moonlightmagic learn move");
        assertFalse(out.contains("last page"), out);
        out = run("moonlightmagic learn destroy");
        assertOrder(out, "You have reached the last page of your book.", "[advancement event] last_page");
        String glow = "moonlightmagic cast";
        run("moonlightmagic select moonlight_glow", "time set " + HALF);
        out = run(glow, glow, "time set " + FULL, glow, glow, glow, glow, "time set " + NEW, glow, glow, glow);
        // split with limit -1 keeps trailing empty parts, so parts minus one counts occurrences
        // even when the text ends with the phrase; here 4 full-moon casts must yield exactly 1.
        assertEquals(1, out.split("Under the full moon, your magic sings.", -1).length - 1, out);
        assertEquals(1, out.split("Even without a moon, your magic finds a way.", -1).length - 1, out);
        assertFalse(out.contains("The rain dims"), out);
        out = run("weather rain", glow, glow, glow, glow); // off, on, off, on
        assertEquals(1, out.split("The rain dims the moonlight, but your spell holds.", -1).length - 1, out);
        out = run("moonlightmagic energy 0", "tick 1");
        assertOrder(out, "Your moonlight is spent. Rest under the moon to recover.", "[advancement event] first_depletion");
        // Last cast on day 404: two nights later nothing, the third night the moon misses you, once.
        assertFalse(run("weather clear", "time set " + (NEW + 2 * 24000L), "tick 5").contains("Three nights"));
        // NEW + 3 days - 12000 is midday on day 407, so the message waits for night even though
        // enough days have passed.
        assertFalse(run("time set " + (NEW + 3 * 24000L - 12000), "tick 5").contains("Three nights")); // by day
        // Midnight of day 407 gives the message; midnight of day 408 must not repeat it.
        out = run("time set " + (NEW + 3 * 24000L), "tick 5", "time set " + (NEW + 4 * 24000L), "tick 5");
        assertEquals(1, out.split("Three nights without magic. The moon misses you.", -1).length - 1, out);
    }

    /**
     * Every one of the 30 advancement files must use the mod's event trigger, and its deserialized
     * conditions must match its own file name and reject a longer name.
     */
    @Test
    void everyAdvancementFileListensToTheEventItIsGrantedBy() throws Exception {
        var trigger = CriteriaTriggers.m_10597_(new ResourceLocation("moonlight_magic", "event"));
        assertNotNull(trigger);
        // The folder is found from the resource path of awakened.json, so every file listed beside
        // it is checked.
        Path dir = Path.of(StoryJobsTest.class.getResource("/data/moonlight_magic/advancements/awakened.json").toURI()).getParent();
        List<Path> files;
        // try-with-resources closes the directory stream that Files.list opens.
        try (Stream<Path> s = Files.list(dir)) { files = s.toList(); }
        assertEquals(30, files.size());
        for (Path f : files) {
            String id = f.getFileName().toString().replace(".json", "");
            JsonObject criterion = JsonParser.parseString(Files.readString(f)).getAsJsonObject()
                    .getAsJsonObject("criteria").getAsJsonObject("event");
            assertEquals("moonlight_magic:event", criterion.get("trigger").getAsString(), id);
            // m_5868_ turns the JSON conditions into the trigger's Instance, using the file's own
            // id as the context name.
            var instance = (com.mivolia.magic.advancement.MoonlightTrigger.Instance)
                    trigger.m_5868_(criterion.getAsJsonObject("conditions"), new DeserializationContext(new ResourceLocation("moonlight_magic", id)));
            assertTrue(instance.matches(id) && !instance.matches("awakened_not"), id);
        }
    }

    /**
     * Before awakening, a trace stone only describes itself and is not recorded. After awakening
     * the first read records the trace and grants its advancement, and later reads give a quiet
     * line with no advancement.
     */
    @Test
    void readingATraceStoneRecordsItOnceAfterAwakening() {
        String out = run("tp 5050 64 150", "moonlightmagic trace place observatory", "useon 5050 65 150");
        assertTrue(out.contains("Ruins of an old observatory. It means nothing to you yet."), out);
        assertTrue(out.contains("[action bar] The door is sealed."), out);
        assertFalse(data().hasTrace(Trace.OBSERVATORY));
        out = run("moonlightmagic awaken", "useon 5050 65 150");
        assertOrder(out, "[advancement event] trace_observatory", "Someone once watched the moon here. A new page opens in your book.");
        assertTrue(data().hasTrace(Trace.OBSERVATORY));
        out = run("give moonlight_magic:crater_key", "useon 5050 65 150");
        assertTrue(out.contains("The observatory is quiet.") && !out.contains("[advancement event]"), out);
        // The crater key does not open this stone's door.
        assertTrue(out.contains("[action bar] This key doesn't fit."), out);
    }

    /**
     * On a full moon, casting collect_moonlight with two wheat seeds in the offhand shows progress
     * by tick 60 and turns one seed into a Moon Flax Seed by 75 ticks later.
     */
    @Test
    void seedRitualTurnsOffhandSeedsIntoMoonFlaxSeeds() {
        String out = run("tp 5100 64 350", "time set " + FULL, "moonlightmagic awaken", "moonlightmagic enlightenment 100",
                "moonlightmagic learn collect_moonlight", "give minecraft:wheat_seeds 2", "swap", "moonlightmagic wand give",
                "moonlightmagic select collect_moonlight", "use", "tick 60");
        assertTrue(out.contains("[action bar] Making Moon Flax Seeds"), out);
        assertEquals(0, count(ModItems.MOON_FLAX_SEEDS.get()));
        out = run("tick 75");
        assertOrder(out, "[action bar] Made Moon Flax Seeds!", "[advancement event] first_thread");
        assertEquals(1, count(ModItems.MOON_FLAX_SEEDS.get()));
        // One of the two offhand seeds is left, so each ritual uses one seed.
        assertEquals(1, player().m_21206_().m_41613_());
        assertEquals(0, data().pool().stored()); // the ritual takes the moonlight the pool would have had
    }

    /**
     * Channelled weaving with 11 threads only warns, even after 330 ticks; the 12th thread lets it
     * finish within one tick, using the whole offhand stack.
     */
    @Test
    void weavingTurnsTwelveOffhandThreadsIntoAPack() {
        run("tp 5150 64 350", "time set " + FULL, "moonlightmagic awaken", "moonlightmagic enlightenment 100",
                "moonlightmagic learn weave", "moonlightmagic select weave", "give moonlight_magic:moonlight_thread 11", "swap");
        // The packet is sent straight to the server in place of a held use, so channelling lasts
        // across the following tick commands.
        send(new WandActionPacket(WandActionPacket.Action.CHANNEL_START)); // hold use
        String out = run("tick 330");
        assertTrue(out.contains("[action bar] Hold at least 12 in your offhand."), out);
        assertEquals(0, count(ModItems.MOONLIGHT_PACK.get()));
        out = run("give moonlight_magic:moonlight_thread 1", "tick 1"); // tops up the offhand stack
        assertOrder(out, "[action bar] Made Moonlight Pack!", "[advancement event] first_weave");
        assertEquals(1, count(ModItems.MOONLIGHT_PACK.get()));
        assertTrue(player().m_21206_().m_41619_());
    }

    /**
     * The camp stone, used while the m_20260_ flag is set, refuses by day, on a half moon and at
     * energy 199. At full energy it calls one black fairy and leaves 800 energy.
     */
    @Test
    void campStoneCallsABlackFairyOnAFullMoonForAFifthOfTheBar() {
        run("tp 5250 64 350", "moonlightmagic trace place camp", "moonlightmagic awaken", "moonlightmagic energy full");
        try {
            // The flag is set on the shared player, so the finally block clears it even when an
            // assertion fails.
            player().m_20260_(true);
            assertTrue(run("useon 5250 64 352").contains("The ritual only works at night."));
            assertTrue(run("time set " + HALF, "useon 5250 64 352").contains("The ritual needs a full moon."));
            assertTrue(run("time set " + FULL, "moonlightmagic energy 199", "useon 5250 64 352").contains("Not enough moonlight energy"));
            assertTrue(all(BlackFairyEntity.class).isEmpty());
            String out = run("moonlightmagic energy full", "useon 5250 64 352");
            assertTrue(out.contains("[action bar] A Black Fairy answers the call!") && !out.contains("Fairies once camped"), out);
            assertEquals(800, data().pool().stored());
            List<BlackFairyEntity> fairies = all(BlackFairyEntity.class);
            assertEquals(1, fairies.size());
            // m_20275_ is compared with 12 * 12, so the bound is on a squared value around the
            // stone's block centre.
            assertTrue(fairies.get(0).m_20275_(5250.5, 64, 352.5) <= 12 * 12);
        } finally {
            player().m_20260_(false);
        }
        // With the flag cleared, the stone only describes itself.
        assertTrue(run("useon 5250 64 352").contains("Fairies once camped here."));
    }

    /**
     * The burnt ring wakes one Undying Stone on a night after awakening. A second use that night
     * is refused, and the next night it is refused while the stone still exists.
     */
    @Test
    void burntRingWakesTheUndyingStoneOncePerNight() {
        String out = run("tp 5350 64 350", "moonlightmagic trace place burnt_ring", "time set " + FULL, "useon 5350 64 350");
        assertTrue(out.contains("A ring of burnt earth.") && all(UndyingStoneEntity.class).isEmpty(), out);
        assertTrue(run("moonlightmagic awaken", "time set day", "useon 5350 64 350").contains("The burnt ring sleeps during the day."));
        out = run("time set " + FULL, "useon 5350 64 350");
        assertTrue(out.contains("[action bar] The Undying Stone awakens!"), out);
        assertEquals(1, all(UndyingStoneEntity.class).size());
        assertTrue(run("useon 5350 64 350").contains("already woken tonight"));
        assertTrue(run("time set " + (FULL + 24000), "useon 5350 64 350").contains("The Undying Stone is already here."));
        // Removing every stone lets the ring wake a new one on that same night.
        all(UndyingStoneEntity.class).forEach(Entity::m_146870_);
        assertTrue(run("useon 5350 64 350").contains("The Undying Stone awakens!"));
        assertEquals(1, all(UndyingStoneEntity.class).size());
    }
}
