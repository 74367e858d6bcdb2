/*
 * Integration tests that type the mod's commands on a running server through ServerJobTest. Each
 * test passes command lines to run, checks the returned text with has, and reads the resulting
 * state through data() and player(). Together they exercise parser range checks, the awakening,
 * rank and enlightenment gates, spell level clamping, item handling and world building. The last
 * test builds its own command source at permission level 0 to show that the operator tree is
 * unreachable without permission.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.MoonlightMeteorEntity;
import com.mivolia.magic.item.ModItems;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The {@code /moonlightmagic} (operator) and {@code /moonlight} (everyone) commands, typed by the player. */
class CommandJobsTest extends ServerJobTest {
    @Test
    void helpListsEverySubcommand() {
        String out = run("moonlightmagic help");
        has(out, "Moonlight Magic commands:", "Players without permission can use /moonlight.",
                "/moonlightmagic rank <0-4>  Set your rank", "/moonlightmagic trace <list|place <kind>>  List traces or place one here");
        // The count fixes the number of chat lines help prints, so adding or removing a help line
        // changes it.
        assertEquals(22, out.lines().filter(l -> l.startsWith("[chat]")).count(), out);
        out = run("moonlight");
        has(out, "Moonlight Magic:", "/moonlight learn <spell>  Learn a spell", "/moonlight book  Get or open the guide book");
        // A bare command, an unknown subcommand and a missing argument all come back as parser
        // errors, not handler output.
        has(run("moonlightmagic", "moonlightmagic bogus", "moonlight learn"),
                "Unknown or incomplete command", "Incorrect argument for command");
    }

    @Test
    void settersWriteRankEnergyAndPointsAndInfoShowsThem() {
        String out = run("moonlightmagic rank 2", "moonlightmagic energy 42", "moonlightmagic enlightenment 7",
                "moonlightmagic power 9", "moonlightmagic info");
        // Energy is printed against a capacity of 20000, and rank 2 is shown as Intern.
        has(out, "Rank set to Intern.", "Energy set to 42 / 20000.", "Enlightenment set to 7.", "Moonlight Power set to 9.",
                "Rank: Intern | Energy: 42 / 20000 | Awakened: No | Wand: No", "Enlightenment: 7 | Moonlight Power: 9");
        assertEquals(MagicRank.INTERN, data().rank());
        assertEquals(42, data().pool().stored());
        assertEquals(7, data().enlightenment().points());
        assertEquals(9, data().moonlightPower().points());
        // full and empty set the pool to its capacity and to zero.
        has(run("moonlightmagic energy full"), "Energy set to 20000 / 20000.");
        has(run("moonlightmagic energy empty"), "Energy set to 0 / 20000.");
        // Out-of-range values are refused by the parser and change nothing.
        has(run("moonlightmagic rank 5", "moonlightmagic power -3"),
                "Integer must not be more than 4, found 5", "Long must not be less than 0, found -3");
        assertEquals(MagicRank.INTERN, data().rank());
        assertEquals(9, data().moonlightPower().points());
        // Glow is learned, selected and cast only after awakening, full energy and enough
        // enlightenment; info then lists it as both selected and active.
        run("moonlightmagic awaken", "moonlightmagic energy full", "moonlightmagic enlightenment 100", "moonlightmagic learn moonlight_glow",
                "moonlightmagic select moonlight_glow", "moonlightmagic cast");
        has(run("moonlightmagic info"), "Awakened: Yes",
                "Spells learned: 1 | Selected: Moonlight Glow | Active: Moonlight Glow | Glow light: No | Holding: No");
    }

    @Test
    void learnChecksAwakeningRankAndEnlightenment() {
        // The gates run in a fixed order: unknown id, then awakening, then rank tier, then
        // enlightenment. Blink shows the tier message even with 0 enlightenment.
        has(run("moonlightmagic learn glow"), "Unknown spell: glow");
        has(run("moonlightmagic learn extinguish"), "You must be awakened to learn spells.");
        run("moonlightmagic awaken");
        has(run("moonlightmagic learn blink"), "Blink is a spell of the Intermediate tier. Reach the Apprentice rank to learn it.");
        has(run("moonlightmagic learn extinguish"), "Learning Extinguish needs 3 Enlightenment (you have 0).");
        assertFalse(data().knowsSpell("extinguish"));
        // Learning Extinguish costs 3 of the 10 enlightenment, leaving 7. The repeat learn is
        // refused without a second charge, and the first learn raises first_spell.
        String out = run("moonlightmagic enlightenment 10", "moonlightmagic learn extinguish", "moonlightmagic learn extinguish");
        has(out, "You learned Extinguish!", "[advancement event] first_spell", "You already know Extinguish.");
        assertTrue(data().knowsSpell("extinguish"));
        assertEquals(7, data().enlightenment().points());
        // Rank 1 is Apprentice, which opens the Intermediate tier, so blink succeeds once
        // enlightenment is available.
        has(run("moonlightmagic rank 1", "moonlightmagic enlightenment 20", "moonlightmagic learn blink"), "You learned Blink!");
    }

    @Test
    void upgradeDowngradeAndSetlevelMoveTheSpellLevel() {
        run("moonlightmagic awaken", "moonlightmagic enlightenment 10", "moonlightmagic learn extinguish");
        has(run("moonlightmagic upgrade blink"), "You don't know Blink.");
        // One upgrade step costs 1 power: 100 becomes 99 as Extinguish moves from Crescent to
        // Waxing.
        has(run("moonlightmagic upgrade extinguish"), "Upgrading Extinguish needs 1 Moonlight Power (you have 0).");
        assertEquals(SpellLevel.CRESCENT, data().spellLevel("extinguish"));
        has(run("moonlightmagic power 100", "moonlightmagic upgrade extinguish"), "Extinguish is now at level Waxing.");
        assertEquals(SpellLevel.WAXING, data().spellLevel("extinguish"));
        assertEquals(99, data().moonlightPower().points());
        // Extinguish tops out at Full: setlevel clamps to it, upgrade refuses past it.
        has(run("moonlightmagic setlevel extinguish moon_god"), "Extinguish is now at level Full.");
        has(run("moonlightmagic upgrade extinguish"), "Extinguish is already at its highest level.");
        has(run("moonlightmagic setlevel extinguish full"), "Extinguish is already at level Full.");
        // Only the four listed level names parse; anything else is reported with the valid
        // choices.
        has(run("moonlightmagic setlevel extinguish high"), "Unknown level: high (choose from crescent / waxing / full / moon_god)");
        has(run("moonlightmagic downgrade extinguish"), "Extinguish is now at level Waxing.");
        has(run("moonlightmagic downgrade extinguish", "moonlightmagic downgrade extinguish"),
                "Extinguish is now at level Crescent.", "Extinguish is already at level Crescent.");
        assertEquals(SpellLevel.CRESCENT, data().spellLevel("extinguish"));
        // Level commands check that the spell is known before changing anything, and unknown ids
        // get their own message.
        has(run("moonlightmagic setlevel blink full", "moonlightmagic downgrade nope"), "You don't know Blink.", "Unknown spell: nope");
    }

    @Test
    void selectCastSpellsAndForget() {
        run("moonlightmagic awaken", "moonlightmagic rank 1", "moonlightmagic energy full", "moonlightmagic enlightenment 100",
                "moonlightmagic learn moonlight_glow", "moonlightmagic learn extinguish");
        has(run("moonlightmagic select blink"), "You don't know Blink.");
        has(run("complete moonlightmagic select moonlight_g"), "[suggest] moonlight_glow"); // tab runs the spell id suggestions
        has(run("moonlightmagic select moonlight_glow"), "Selected Moonlight Glow.");
        assertEquals("moonlight_glow", data().selectedSpell());
        // cast toggles the selected spell: this call turns glow on, and the next cast turns it
        // off.
        run("moonlightmagic cast");
        assertTrue(data().isSpellActive("moonlight_glow"));
        String out = run("moonlightmagic spells");
        has(out, "[Known] Moonlight Glow (moonlight_glow)  Novice [Selected] [Active]",
                "[Known] Extinguish (extinguish)  Novice", "[Unknown] Blink (blink)  Intermediate");
        // 28 chat lines: one more than the 27 spells in the table.
        assertEquals(28, out.lines().filter(l -> l.startsWith("[chat]")).count(), out);
        run("moonlightmagic cast");
        assertFalse(data().isSpellActive("moonlight_glow"));
        // select none clears the selection to null.
        has(run("moonlightmagic select none"), "No spell selected.");
        assertNull(data().selectedSpell());
        run("moonlightmagic select moonlight_glow", "moonlightmagic cast");
        // Forgetting a spell that is on stops it.
        has(run("moonlightmagic forget moonlight_glow", "moonlightmagic forget blink"),
                "You forgot Moonlight Glow.", "You don't know Blink.");
        assertFalse(data().knowsSpell("moonlight_glow"));
        assertFalse(data().isSpellActive("moonlight_glow"));
        // forget all empties the learned list.
        has(run("moonlightmagic forget all"), "You forgot all spells.");
        assertTrue(data().learnedSpells().isEmpty());
    }

    @Test
    void wandGiveAndRemove() {
        // Giving the wand is refused before awakening and nothing is added. After awakening, give
        // adds the wand item and sets the summoned flag, and remove clears both.
        has(run("select 0", "moonlightmagic wand give"), "You are not awakened yet.");
        assertTrue(player().m_21205_().m_41619_());
        has(run("moonlightmagic awaken", "moonlightmagic wand give"), "Wand summoned.", "[advancement event] wand_summoned");
        assertTrue(player().m_21205_().m_150930_(ModItems.MOONLIGHT_WAND.get()));
        assertTrue(data().isWandSummoned());
        has(run("moonlightmagic wand remove"), "Wand removed.");
        assertTrue(player().m_21205_().m_41619_());
        assertFalse(data().isWandSummoned());
    }

    @Test
    void meteorFallsNearby() {
        has(run("moonlightmagic meteor"), "A meteor is falling nearby.");
        List<Entity> meteors = new ArrayList<>();
        // Collects every MoonlightMeteorEntity in the level; exactly one must exist.
        player().m_284548_().m_142646_().m_142273_().forEach(e -> { if (e instanceof MoonlightMeteorEntity) meteors.add(e); });
        assertEquals(1, meteors.size());
        Entity m = meteors.get(0);
        // Horizontal distance is measured from x 0.5, z 0.5: the meteor must appear 8 to 16 blocks
        // away and above y 150.
        double d = Math.hypot(m.m_20185_() - 0.5, m.m_20189_() - 0.5);
        assertTrue(d >= 8 && d <= 16 && m.m_20186_() > 150, m.toString());
    }

    @Test
    void castleAndTracesAreBuiltWhereThePlayerStands() {
        // The castle is built at the player's position 2100, 64, 100, and its gold marker is
        // checked three blocks lower at y 61. The castle command with and without old reports the
        // same position.
        has(run("tp 2100 64 100", "moonlightmagic castle old"), "Built the fairy castle at 2100, 64, 100.");
        var level = player().m_284548_();
        assertTrue(level.m_8055_(new BlockPos(2100, 61, 100)).m_60713_(Blocks.f_50074_), "castle's gold marker");
        has(run("moonlightmagic castle"), "Built the fairy castle at 2100, 64, 100.");
        has(run("moonlightmagic trace list"), "Traces: crater / observatory / camp / burnt_ring");
        // The trace name is validated before anything is placed.
        has(run("tp 2180 64 20", "moonlightmagic trace place moon"), "Unknown trace: moon");
        has(run("moonlightmagic trace place crater"), "Placed the crater trace at 2180, 64, 20.");
        assertTrue(level.m_8055_(new BlockPos(2180, 61, 20)).m_60713_(ModBlocks.MOON_TRACE_STONE.get()));
        // The crater left no ground under the player: a second trace can't stand there.
        has(run("moonlightmagic trace place camp"), "Could not place the trace here.");
    }

    @Test
    void resetClearsEverything() {
        // reset must undo each of these: awakening, rank back to RESONANT, enlightenment, learned
        // spells, selection, the held wand and the summoned flag.
        run("select 0", "moonlightmagic awaken", "moonlightmagic rank 3", "moonlightmagic enlightenment 50",
                "moonlightmagic learn extinguish", "moonlightmagic select extinguish", "moonlightmagic wand give");
        has(run("moonlightmagic reset"), "All your moonlight data has been reset.");
        assertFalse(data().isAwakened());
        assertEquals(MagicRank.RESONANT, data().rank());
        assertEquals(0, data().enlightenment().points());
        assertTrue(data().learnedSpells().isEmpty());
        assertNull(data().selectedSpell());
        assertTrue(player().m_21205_().m_41619_());
        assertFalse(data().isWandSummoned());
    }

    @Test
    void playerLearnAndBook() {
        // The player command applies the same unknown-spell check and, with exactly 3
        // enlightenment, teaches Extinguish.
        has(run("moonlight learn glow"), "Unknown spell: glow");
        has(run("moonlightmagic awaken", "moonlightmagic enlightenment 3", "moonlight learn extinguish"), "You learned Extinguish!");
        assertTrue(data().knowsSpell("extinguish"));
        // book both puts the guide item in hand and opens the moonlight_guide book.
        has(run("select 0", "moonlight book"), "[book] open moonlight_magic:moonlight_guide");
        assertTrue(player().m_21205_().m_150930_(ModItems.MOONLIGHT_GUIDE_BOOK.get()));
    }

    @Test
    void onlyOperatorsReachMoonlightmagic() {
        ServerPlayer p = player();
        // The source forwards every message to the player, and its other two overrides return
        // true.
        CommandSource chat = new CommandSource() {
            @Override public void m_213846_(Component message) { p.m_213846_(message); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
        };
        // Permission level 0 makes this a non-operator source; everything else mirrors the player.
        CommandSourceStack member = new CommandSourceStack(chat, p.m_20182_(), p.m_284548_(), 0, "Dev", p.m_5446_(), HOST.server(), p);
        // Output is captured by swapping System.out, and the finally block restores it even if
        // dispatch throws.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            // Both lines are dispatched directly: moonlightmagic must fail as unknown, while
            // moonlight prints its help, and the player stays unawakened.
            HOST.server().m_129892_().m_230957_(member, "moonlightmagic awaken");
            HOST.server().m_129892_().m_230957_(member, "moonlight");
        } finally {
            System.setOut(old);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        has(out, "Unknown or incomplete command", "/moonlight learn <spell>");
        assertFalse(data().isAwakened());
    }
}
