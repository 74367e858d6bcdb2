/*
 * Runs each spell as a player would: a setup helper sets rank, energy and the learned, leveled and
 * selected spell, then the test casts with right-click ("use"), the cast command or wand-action
 * packets and advances time with "tick". Each test then checks blocks, entities, effects, printed
 * messages and the energy pool, usually as an exact amount taken from FULL. Tests in x 3000..3300
 * use ready(x, z, spell, level), which also gives a wand. Tests in x 4000..4300 use ready(spell,
 * x, z) and mostly cast with the command. leaveNoTrace runs after every test.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.entity.MoonWheelEntity;
import com.mivolia.magic.entity.ShadowCloneEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.DestroyModePacket;
import com.mivolia.magic.network.FlightBoostPacket;
import com.mivolia.magic.network.MoveDistancePacket;
import com.mivolia.magic.network.WandActionPacket;
import com.mivolia.magic.network.WandActionPacket.Action;
import com.mivolia.magic.spell.BlockIds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import com.mivolia.magic.effect.ModEffects;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.entity.MagicHaloEntity;
import com.mivolia.magic.entity.MoonPhantomEntity;
import com.mivolia.magic.entity.StarlightArrayEntity;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.GuardianSpriteEntity;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.entity.HealingCircleEntity;
import com.mivolia.magic.entity.HealingSpriteEntity;
import com.mivolia.magic.entity.NannySpriteEntity;
import com.mivolia.magic.wand.WandService;
import com.mivolia.magic.entity.LightKineticBladeEntity;
import com.mivolia.magic.world.Realms;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Spells collect_moonlight .. flight: learned, selected and cast with the wand as a player does (right-click,
 * ticks, the client's packets), aimed at blocks and creepers set up in x 3000..3300, z 0..300. Full energy is 320000.
 * Spells whirlwind .. fairy_energy_box: each spell learned, selected and cast as a player does, in the area
 * x 4000..4300, z 0..300.
 */
class SpellJobsTest extends ServerJobTest {
    /**
     * Matches the pool after "moonlightmagic energy full", so costs read as FULL minus the price,
     * e.g. FULL - 14 for one crescent destroy.
     */
    private static final long FULL = 320000;

    /** Awakened, the spell learned (at {@code level} if given) and selected, wand in hand, at (x, 64, z) facing south. */
    private static void ready(int x, int z, String spell, String level) {
        // When level is null an empty line takes the place of the setlevel command, so the spell
        // keeps the level it has after being learned.
        run("tp " + x + ".5 64 " + z + ".5 0 0", "moonlightmagic awaken", "moonlightmagic rank 4",
                "moonlightmagic enlightenment 100000", "moonlightmagic energy full", "moonlightmagic learn " + spell,
                level == null ? "" : "moonlightmagic setlevel " + spell + " " + level,
                "moonlightmagic select " + spell, "moonlightmagic wand give");
    }

    private static String act(Action action) {
        return send(new WandActionPacket(action));
    }

    /**
     * Returns the registry id of the block at the position, such as "minecraft:air", so tests
     * compare plain strings.
     */
    private static String block(int x, int y, int z) {
        return BlockIds.idOf(player().m_284548_().m_8055_(new BlockPos(x, y, z)));
    }

    private static long energy() {
        return data().pool().stored();
    }

    /**
     * Takes the last creeper that all returns, on the assumption that it is the one just summoned.
     */
    private static Creeper creeper(double x, double z) {
        run("summon minecraft:creeper " + x + " 64 " + z);
        List<Creeper> c = all(Creeper.class);
        return c.get(c.size() - 1);
    }

    /**
     * Clears two effects and sends a (0, 0) destroy mode packet after each test, so a destroy
     * test's mode and any remaining effects don't carry over.
     */
    @AfterEach
    void leaveNoTrace() {
        player().m_21195_(MobEffects.f_19609_);
        player().m_21195_(MobEffects.f_19614_);
        send(new DestroyModePacket(0, 0));
    }

    @Test
    void collectMoonlightFillsByNightUnderOpenSky() {
        ready(3000, 10, "collect_moonlight", null);
        // Right-click at midnight starts collecting; 20 ticks from an empty pool must bring in
        // more than 5000.
        run("time set midnight", "moonlightmagic energy 0", "use", "tick 20");
        long night = energy();
        assertTrue(night > 5000, "midnight gain " + night);
        run("time set day", "moonlightmagic energy 0", "tick 20");
        // In daylight the gain must stay positive but under a tenth of the midnight gain: energy *
        // 10 < night.
        assertTrue(energy() > 0 && energy() * 10 < night, "daylight gain " + energy());
        // Stone at y 67 sits over the player's head, so no moonlight gets through and 40 ticks
        // bring in nothing.
        run("setblock 3000 67 10 stone", "moonlightmagic energy 0");
        has(run("tick 40"), "No moonlight reaches you here.");
        assertEquals(0, energy());
        // Swapping the wand out of the main hand ends the spell on the next tick.
        has(run("swap", "tick 1"), "Collect Moonlight is off.");
        assertFalse(data().isSpellActive("collect_moonlight"), "collect ends when the wand leaves the hand");
    }

    @Test
    void passiveCollectOnlyAtMoonGod() {
        ready(3020, 10, "collect_moonlight", null);
        // No right-click here: below moon_god collecting is not passive, so the pool stays empty;
        // at moon_god it fills while the spell stays inactive.
        run("time set midnight", "moonlightmagic energy 0", "tick 20");
        assertEquals(0, energy());
        run("moonlightmagic setlevel collect_moonlight moon_god", "tick 20");
        assertTrue(energy() > 0);
        assertFalse(data().isSpellActive("collect_moonlight"));
    }

    @Test
    void summonGuideBookFloatsOnceBeforeTheCaster() {
        ready(3040, 10, "summon_guide_book", null);
        run("use");
        List<ItemEntity> books = all(ItemEntity.class);
        assertEquals(1, books.size());
        assertTrue(books.get(0).m_32055_().m_150930_(ModItems.MOONLIGHT_GUIDE_BOOK.get()));
        assertTrue(books.get(0).m_20068_());
        // The book floats at y 66.5 and z 12.5, two blocks ahead of the player at z 10.5 and above
        // the feet at y 64.
        assertEquals(66.5, books.get(0).m_20186_(), 0.01);
        assertEquals(12.5, books.get(0).m_20189_(), 0.01);
        // A second cast is refused while the first book exists, so the count stays 1.
        has(run("use"), "Your guide book is already here.");
        assertEquals(1, all(ItemEntity.class).size());
    }

    @Test
    void moonlightGlowFollowsTheCasterAndGoesOut() {
        ready(3060, 10, "moonlight_glow", null);
        run("use", "tick 5");
        BlockPos first = data().glowLightPos();
        assertEquals("minecraft:light", block(first.m_123341_(), first.m_123342_(), first.m_123343_()));
        assertTrue(energy() < FULL);
        // Moving three blocks east removes the old light and puts a new one at x 3063.
        run("tp 3063.5 64 10.5", "tick 5");
        assertEquals("minecraft:air", block(first.m_123341_(), first.m_123342_(), first.m_123343_()));
        BlockPos second = data().glowLightPos();
        assertEquals(3063, second.m_123341_());
        assertEquals("minecraft:light", block(3063, second.m_123342_(), 10));
        has(run("use"), "Moonlight Glow is off.");
        assertEquals("minecraft:air", block(3063, second.m_123342_(), 10));
        assertNull(data().glowLightPos());
        // Counts light blocks in the 3 x 5 x 3 box around the player, x 3062..3064, y 63..67, z
        // 9..11; a waxing glow must have placed exactly seven.
        run("moonlightmagic setlevel moonlight_glow waxing", "use", "tick 5");
        int lights = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(3062, 63, 9), new BlockPos(3064, 67, 11))) {
            if (block(p.m_123341_(), p.m_123342_(), p.m_123343_()).equals("minecraft:light")) lights++;
        }
        assertEquals(7, lights, "a waxing glow spreads seven lights");
        // Turns the glow off again.
        run("use");
    }

    @Test
    void moveGrabsHoldsAtTheChosenDistanceAndReleases() {
        ready(3100, 10, "move", null);
        Creeper c = creeper(3100.5, 14.5);
        // Pitch 11 tilts the view down toward the creeper four blocks south; at crescent level a
        // hostile can't be grabbed.
        run("tp 3100.5 64 10.5 0 11");
        has(run("use"), "Nothing to move.");
        assertFalse(data().isSpellActive("move"), "a crescent move can't grab a hostile");
        run("moonlightmagic setlevel move waxing", "use", "tick 10");
        assertTrue(data().isSpellActive("move"));
        assertTrue(c.m_20068_());
        // Held at the starting distance of about 2.4 in front of z 10.5, which puts the creeper
        // near z 12.9, within 0.15 of 12.8.
        assertEquals(12.8, c.m_20189_(), 0.15);
        // Two steps raise the distance to 3.4, so after 20 ticks the creeper drifts to about z
        // 13.9, within 0.3 of 13.8.
        has(send(new MoveDistancePacket(2)), "Distance: 3.4");
        run("tick 20");
        assertEquals(13.8, c.m_20189_(), 0.3);
        has(run("use"), "Move is off.");
        assertFalse(c.m_20068_());
    }

    @Test
    void destroyBreaksTheAimedBlockOrHurtsTheMob() {
        ready(3140, 10, "destroy", null);
        // Mode 3 asks for a larger shape, but crescent breaks only the aimed block (y 65) and
        // charges 14.
        send(new DestroyModePacket(3, 0));
        run("setblock 3140 65 13 stone", "setblock 3140 64 13 stone", "use");
        assertEquals("minecraft:air", block(3140, 65, 13));
        assertEquals("minecraft:stone", block(3140, 64, 13), "a crescent destroy breaks one block whatever shape was asked");
        assertEquals(FULL - 14, energy());
        // Bedrock is refused yet still charges 800, giving FULL - 14 - 800.
        has(run("setblock 3140 65 13 bedrock", "use"), "This block can't be broken.");
        assertEquals("minecraft:bedrock", block(3140, 65, 13));
        assertEquals(FULL - 14 - 800, energy());
        // With 100 in the pool, hitting the creeper costs 20 (down to 80) and leaves it at 14
        // health.
        run("setblock 3140 65 13 air", "moonlightmagic energy 100");
        Creeper c = creeper(3140.5, 13.5);
        run("use");
        assertEquals(14.0f, c.m_21223_());
        assertEquals(80, energy());
        // With only 10 the cast is refused and the creeper keeps 14 health.
        has(run("moonlightmagic energy 10", "use"), "Not enough moonlight energy.");
        assertEquals(14.0f, c.m_21223_());
    }

    @Test
    void destroyShapesFromWaxing() {
        ready(3160, 10, "destroy", "waxing");
        // Builds a 3 x 3 stone wall at z 13, x 3159..3161, y 64..66.
        for (int x = 3159; x <= 3161; x++) for (int y = 64; y <= 66; y++) run("setblock " + x + " " + y + " 13 stone");
        // Mode 1 at waxing clears only the middle row at y 65: three blocks at 14 each.
        send(new DestroyModePacket(1, 0));
        run("use");
        for (int x = 3159; x <= 3161; x++) assertEquals("minecraft:air", block(x, 65, 13));
        assertEquals("minecraft:stone", block(3160, 64, 13));
        assertEquals(FULL - 3 * 14, energy());
        // Mode 3 then clears all nine blocks after the middle one is refilled.
        send(new DestroyModePacket(3, 0));
        run("setblock 3160 65 13 stone", "use");
        for (int x = 3159; x <= 3161; x++) for (int y = 64; y <= 66; y++) assertEquals("minecraft:air", block(x, y, 13));
    }

    @Test
    void destroyWhitelistEditAndChainAtFullMoon() {
        ready(3180, 10, "destroy", "full");
        // Three stones in a row at z 13..15.
        for (int z = 13; z <= 15; z++) run("setblock 3180 65 " + z + " stone");
        // The first cast in mode (4, 2) breaks nothing and costs nothing; the later "Removed"
        // shows it put stone on the whitelist.
        send(new DestroyModePacket(4, 2));
        run("use");
        assertEquals("minecraft:stone", block(3180, 65, 13));
        assertEquals(FULL, energy());
        // In mode (4, 0) the cast chains along all three listed stones at 4 each: FULL - 12.
        send(new DestroyModePacket(4, 0));
        run("use");
        for (int z = 13; z <= 15; z++) assertEquals("minecraft:air", block(3180, 65, z));
        assertEquals(FULL - 3 * 4, energy(), "full moon pays a quarter");
        // Casting in mode (4, 2) again takes stone off the list, so the next (4, 0) cast breaks
        // only the aimed block.
        send(new DestroyModePacket(4, 2));
        has(run("setblock 3180 65 13 stone", "setblock 3180 65 14 stone", "use"), "Removed");
        assertFalse(data().isWhitelisted("minecraft:stone"));
        send(new DestroyModePacket(4, 0));
        run("use");
        assertEquals("minecraft:air", block(3180, 65, 13));
        assertEquals("minecraft:stone", block(3180, 65, 14), "an unlisted plain block doesn't chain");
    }

    @Test
    void dispelCleansesTheCasterAndRaisesAShield() {
        ready(3200, 10, "dispel", null);
        // Pitch -60 looks up at empty air, so the refusal costs nothing.
        has(run("tp 3200.5 64 10.5 0 -60", "use"), "There is nothing to dispel.");
        assertEquals(FULL, energy());
        player().m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        has(run("setblock 3201 64 11 dead_bush", "use"), "Dispel shield up for 4s.");
        // The cleansing cast with the dead bush nearby takes 5 + 40 + 15 + 1 = 61 in all.
        assertEquals(FULL - 5 - 40 - 15 - 1, energy());
        assertTrue(player().m_21220_().isEmpty());
        assertEquals("minecraft:air", block(3201, 64, 11));
        // While the shield is up a placed light two ticks old is gone; after 80 more ticks, past 4
        // s at 20 ticks a second, a new one stays.
        run("setblock 3202 64 12 moonlight_magic:placed_light", "tick 2");
        assertEquals("minecraft:air", block(3202, 64, 12), "the shield erases spell projections nearby");
        run("tick 80", "setblock 3202 64 12 moonlight_magic:placed_light", "tick 2");
        assertEquals("moonlight_magic:placed_light", block(3202, 64, 12), "the shield is down after 4 s");
        run("setblock 3202 64 12 air");
    }

    @Test
    void dispelAimedAtAMobStripsItsBuffs() {
        ready(3220, 10, "dispel", null);
        Creeper c = creeper(3220.5, 13.5);
        // Aimed at a creeper with no effects, dispel refuses; after it gains an effect, one cast
        // strips it for 5 + 15 = 20.
        has(run("tp 3220.5 64 10.5 0 10", "use"), "That target has nothing to dispel.");
        c.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200));
        run("use");
        assertTrue(c.m_21220_().isEmpty());
        assertEquals(FULL - 5 - 15, energy());
    }

    @Test
    void regrowHealsTheAimedMobWhileChanneled() {
        ready(3240, 10, "regrow", null);
        run("tp 3240.5 64 10.5 0 -60");
        // Aimed up with no mob in view, channel start finds the caster at full health and doesn't
        // start.
        has(act(Action.CHANNEL_START), "Already at full health.");
        assertFalse(data().isSpellActive("regrow"));
        Creeper c = creeper(3240.5, 13.5);
        c.m_21153_(5f);
        // Right-click alone doesn't start a channeled spell; the creeper at 5 health stays as it
        // is until CHANNEL_START.
        run("tp 3240.5 64 10.5 0 10", "use");
        assertFalse(data().isSpellActive("regrow"), "right-click alone doesn't start a channeled spell");
        act(Action.CHANNEL_START);
        run("tick 20");
        // 20 ticks of channeling raise health from 5 to 7 and cost 2 × 25 = 50.
        assertEquals(7f, c.m_21223_());
        assertEquals(FULL - 2 * 25, energy());
        // After CHANNEL_STOP, 20 more ticks change nothing.
        act(Action.CHANNEL_STOP);
        run("tick 20");
        assertFalse(data().isSpellActive("regrow"));
        assertEquals(7f, c.m_21223_());
    }

    @Test
    void growGreensDirtRipensCropsAndMoonsFarmland() {
        ready(3260, 10, "grow", null);
        // Three dirt blocks at ground level y 63 around the player.
        run("setblock 3261 63 10 dirt", "setblock 3259 63 11 dirt", "setblock 3260 63 12 dirt");
        act(Action.CHANNEL_START);
        run("tick 10");
        assertEquals("minecraft:grass_block", block(3261, 63, 10));
        assertEquals("minecraft:grass_block", block(3259, 63, 11));
        assertEquals("minecraft:grass_block", block(3260, 63, 12));
        // 10 ticks of channeling take about 2667, with a tolerance of 2.
        assertEquals(FULL - 2667, energy(), 2);
        run("setblock 3261 63 10 farmland", "setblock 3261 64 10 wheat", "tick 10");
        // Reads the wheat state's text and expects an age of 1 to 7 after 10 ticks, so it has
        // grown past 0.
        assertTrue(player().m_284548_().m_8055_(new BlockPos(3261, 64, 10)).toString().matches(".*age=[1-7].*"));
        act(Action.CHANNEL_STOP);
        // Below moon_god the farmland stays ordinary.
        assertEquals("minecraft:farmland", block(3261, 63, 10));
        run("moonlightmagic setlevel grow moon_god");
        act(Action.CHANNEL_START);
        has(run("tick 5"), "The farmland turns into moon farmland.");
        assertEquals("moonlight_magic:moon_farmland", block(3261, 63, 10));
        act(Action.CHANNEL_STOP);
    }

    @Test
    void extinguishPutsOutFiresAndSealsACreeper() {
        ready(3280, 10, "extinguish", null);
        // With nothing burning the cast is refused and free.
        has(run("use"), "There is nothing to put out.");
        assertEquals(FULL, energy());
        // Pitch 20 aims down at the fire; it is removed and the campfire's lit property, pulled
        // out of the state text, turns false, all for 25.
        run("setblock 3280 64 14 fire", "setblock 3282 64 15 campfire", "tp 3280.5 64 10.5 0 20", "use");
        assertEquals("minecraft:air", block(3280, 64, 14));
        assertEquals("false", player().m_284548_().m_8055_(new BlockPos(3282, 64, 15)).toString().replaceAll(".*lit=(\\w+).*", "$1"));
        assertEquals(FULL - 25, energy());
        Creeper c = creeper(3280.5, 13.5);
        c.m_20254_(5);
        // At crescent the creeper's fire is put out but the moonlight_extinguished flag stays
        // unset; at waxing the flag is set and an item drops; the two casts bring the total to
        // FULL - 75.
        run("tp 3280.5 64 10.5 0 10", "use");
        assertEquals(0, c.m_20094_());
        assertFalse(c.getPersistentData().m_128471_("moonlight_extinguished"), "only from waxing");
        run("moonlightmagic setlevel extinguish waxing", "use");
        assertTrue(c.getPersistentData().m_128471_("moonlight_extinguished"));
        assertTrue(all(ItemEntity.class).get(0).m_32055_().m_150930_(Items.f_42403_));
        assertEquals(FULL - 75, energy());
    }

    @Test
    void freezeTurnsWaterLavaAndGround() {
        ready(3300, 10, "freeze", null);
        run("setblock 3300 65 13 water", "use");
        assertEquals("minecraft:ice", block(3300, 65, 13));
        // Water turns to ice and lava to obsidian; a third cast at the obsidian lays snow on top
        // at y 66; 20 + 80 + 8 = 108 in all.
        run("setblock 3300 65 13 lava", "use");
        assertEquals("minecraft:obsidian", block(3300, 65, 13));
        run("use");
        assertEquals("minecraft:snow", block(3300, 66, 13));
        assertEquals(FULL - 20 - 80 - 8, energy());
        // Aimed up at nothing, the cast is refused and the pool stays at FULL - 108.
        has(run("tp 3300.5 64 10.5 0 -60", "use"), "There is nothing to freeze.");
        assertEquals(FULL - 108, energy());
    }

    @Test
    void freezeHoldsAMobHurtsItAndThawsIt() {
        ready(3000, 50, "freeze", "full");
        run("tp 3000.5 64 50.5 0 10");
        Creeper c = creeper(3000.5, 53.5);
        // At full level freezing the creeper costs 60, and its effect amplifier is 4 while frozen.
        run("use");
        assertEquals(FULL - 60, energy());
        assertTrue(c.m_21525_() && c.m_20068_());
        assertEquals(4, c.m_21124_(MobEffects.f_19597_).m_19564_());
        // 45 ticks in, it hasn't moved from z 53.5 and has lost at least 2 health.
        run("tick 45");
        assertEquals(53.5, c.m_20189_(), 1e-6);
        assertTrue(c.m_21223_() <= 18f, "frozen damage " + c.m_21223_());
        // By 165 ticks it is thawed and the slow's amplifier reads 5.
        run("tick 120");
        assertFalse(c.m_21525_() || c.m_20068_());
        assertEquals(5, c.m_21124_(MobEffects.f_19597_).m_19564_(), "the after-thaw slow");
    }

    @Test
    void moonwheelLaunchesAfterATwoSecondCharge() {
        ready(3020, 50, "moonwheel", null);
        // 39 ticks print the charge but launch nothing and cost nothing; the 40th tick (two
        // seconds) launches it for 150 and ends charging.
        has(run("use", "tick 39"), "Charging Moonwheel: ");
        assertTrue(all(MoonWheelEntity.class).isEmpty());
        assertEquals(FULL, energy());
        run("tick 1");
        assertEquals(1, all(MoonWheelEntity.class).size());
        assertEquals(FULL - 150, energy());
        assertFalse(data().isCharging());
    }

    @Test
    void shadowCloneSpawnsDecoysAndHidesTheCaster() {
        ready(3040, 50, "shadow_clone", null);
        // The same 40-tick charge: nothing at 39, three clones and a cost of 100 at 40.
        run("use", "tick 39");
        assertTrue(all(ShadowCloneEntity.class).isEmpty());
        has(run("tick 1"), "[advancement event] cast_shadow_clone");
        assertEquals(3, all(ShadowCloneEntity.class).size());
        assertNotNull(player().m_21124_(MobEffects.f_19609_));
        assertEquals(FULL - 100, energy());
        // A waxing cast adds five more while the first three remain, eight in all.
        run("moonlightmagic setlevel shadow_clone waxing", "use", "tick 40");
        assertEquals(3 + 5, all(ShadowCloneEntity.class).size());
    }

    @Test
    void shedBreaksHoldsStripsAndScrubsMoss() {
        ready(3060, 50, "shed", null);
        // Move at waxing grabs the creeper; switching to shed and casting breaks that hold,
        // costing about 15 give or take the 30 that Move's upkeep may have taken.
        run("moonlightmagic learn move", "moonlightmagic setlevel move waxing", "moonlightmagic select move");
        Creeper c = creeper(3060.5, 53.5);
        run("tp 3060.5 64 50.5 0 11", "use", "moonlightmagic select shed", "tick 1");
        has(run("use"), "You broke another caster's hold.");
        assertTrue(data().heldEntities().isEmpty());
        assertFalse(c.m_20068_());
        assertEquals(FULL - 15, energy(), 30);
        has(run("use"), "There is nothing to shed.");
        // A second shed finds nothing; once the creeper wears a head item, shed strips it for 50.
        c.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42403_));
        long before = energy();
        run("use");
        assertTrue(c.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals(before - 50, energy());
        // Aiming at mossy stone bricks scrubs them to plain stone bricks for 15 and drops a moss
        // block.
        run("tp 3066.5 64 50.5 0 0", "setblock 3066 65 52 mossy_stone_bricks", "use");
        assertEquals("minecraft:stone_bricks", block(3066, 65, 52));
        assertEquals(before - 50 - 15, energy());
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> BuiltInRegistries.f_257033_.m_7981_(e.m_32055_().m_41720_()).toString().equals("minecraft:moss_block")));
    }

    @Test
    void flightGrantsFlightDrainsWhileFlyingAndBoostsFromFull() {
        ready(3080, 50, "flight", null);
        Abilities ab = player().m_150110_();
        // Casting sets the first ability flag; with the second one false, 20 ticks drain nothing.
        run("use", "tick 20");
        assertTrue(ab.f_35936_);
        assertEquals(FULL, energy(), "no drain on the ground");
        ab.f_35935_ = true;
        run("tick 20");
        // Once the second flag is set, 20 ticks drain 20 × 320000 / 2400 = 2666 (long division),
        // within 2.
        assertEquals(FULL - 20 * FULL / 2400, energy(), 2);
        run("moonlightmagic setlevel flight full");
        // At full level the boost packet raises the value read back to 0.15; turning flight off
        // clears both flags and puts it back to 0.05.
        send(new FlightBoostPacket(true));
        run("tick 1");
        assertEquals(0.15f, ab.m_35942_(), 1e-6);
        has(run("use"), "Flight is off.");
        assertFalse(ab.f_35936_ || ab.f_35935_);
        assertEquals(0.05f, ab.m_35942_(), 1e-6);
        run("moonlightmagic setlevel flight crescent", "use");
        ab.f_35935_ = true;
        // At crescent with 1 energy left and the second flag set, three ticks end the flight.
        has(run("moonlightmagic energy 1", "tick 3"), "Out of energy. Your flight ends.");
        assertFalse(ab.f_35936_ || ab.f_35935_);
    }

    /** Awakens at top rank, learns and selects the spell, fills the pool; the player stands at x, z facing south. */
    private static String ready(String spell, int x, int z) {
        // Unlike the other ready, this one teleports last and gives no wand, so casts go through
        // the cast command.
        return run("moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic enlightenment 100000",
                "moonlightmagic learn " + spell, "moonlightmagic energy full", "moonlightmagic select " + spell,
                "tp " + x + ".5 64 " + z + ".5 0 0");
    }

    @Test
    void whirlwindHitsDrenchesAndBurstsFire() {
        ready("whirlwind", 4000, 0);
        run("summon minecraft:creeper 4000.5 64 4.5");
        Creeper c = all(Creeper.class).get(0);
        // One whirlwind hit takes 8 health, adds DRENCHED and pushes the creeper past z 5.
        float hp = c.m_21223_();
        String out = run("moonlightmagic cast", "tick 6");
        assertTrue(out.contains("Whirlwind!"), out);
        assertEquals(hp - 8, c.m_21223_(), 0.01);
        assertNotNull(c.m_21124_(ModEffects.DRENCHED.get()));
        assertTrue(c.m_20189_() > 5, "pushed along the whirlwind");
        run("tick 20");
        float before = c.m_21223_();
        BlockPos at = c.m_20183_();
        String fire = "setblock " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_() + " minecraft:";
        // Fire is set in the creeper's block for two ticks and then cleared; the creeper isn't
        // left burning, yet it loses 8 more health at once.
        run(fire + "fire", "tick 2", fire + "air", "tick 1");
        assertFalse(c.m_6060_());
        assertEquals(before - 8, c.m_21223_(), 0.01, "the fire's 8 s burst at once");
    }

    @Test
    void blinkDashesThenTeleportsUpToOrThroughWalls() {
        ready("blink", 4010, 0);
        // Right-click needs the wand in hand; at crescent the dash carries the player past z 6
        // within 15 ticks.
        run("moonlightmagic wand give");
        String out = run("use", "tick 15");
        assertTrue(out.contains("You dash forward!"), out);
        assertTrue(player().m_20189_() > 6, "dash moved " + player().m_20189_());
        // A two-high stone wall at z 6 sits in the path; tick 30 lets the recharge from the dash
        // run out.
        run("setblock 4010 64 6 minecraft:stone", "setblock 4010 65 6 minecraft:stone", "tp 4010.5 64 0.5 0 0",
                "moonlightmagic setlevel blink waxing", "tick 30");
        // Two right-clicks in a row: the second is refused as recharging, and the first stops at z
        // 5.5, short of the wall.
        out = run("use", "use");
        assertTrue(out.contains("Blink is recharging"), out);
        assertEquals(5.5, player().m_20189_(), 0.1, "lands short of the wall");
        // At full level the blink passes the wall to beyond z 7.
        run("tp 4010.5 64 0.5 0 0", "moonlightmagic setlevel blink full", "tick 30", "use");
        assertTrue(player().m_20189_() > 7, "passes the wall");
        run("tick 30");
    }

    @Test
    void moonPhantomFillsFromPoolAndFollowsAtMoonGod() {
        ready("moon_phantom", 4020, 0);
        long before = data().pool().stored();
        // The phantom appears at z 2.5, in the water block two ahead of the player.
        String out = run("setblock 4020 65 2 water", "moonlightmagic cast");
        assertTrue(out.contains("A moon phantom appears."), out);
        MoonPhantomEntity ph = all(MoonPhantomEntity.class).get(0);
        assertEquals(2.5, ph.m_20189_(), 0.01);
        run("tick 100");
        assertEquals(ph.maxStored(), ph.stored());
        // After 100 ticks it is full, and the pool has paid its capacity times 1.1, rounded: a
        // capacity of 1000 would cost 1100.
        assertEquals(before - Math.round(ph.maxStored() * 1.1), data().pool().stored());
        // Below moon_god the phantom stays put when the player moves 30 blocks; at moon_god it
        // moves to z 30.5, y 65.5.
        run("tp 4020.5 64 30.5", "tick 2");
        assertEquals(2.5, ph.m_20189_(), 0.01, "no following below Moon God");
        run("moonlightmagic setlevel moon_phantom moon_god", "tick 2");
        assertEquals(30.5, ph.m_20189_(), 0.01);
        assertEquals(65.5, ph.m_20186_(), 0.01);
        assertTrue(player().m_284548_().m_8055_(new BlockPos(4020, 65, 2)).m_60713_(Blocks.f_49990_), "the water it passed through stays");
        ServerLevel overworld = player().m_284548_();
        // Moves the player into the fairy castle level; the overworld is kept so the finally block
        // can bring the player back and clear the entities there.
        player().m_8999_(HOST.server().m_129880_(Realms.FAIRY_CASTLE), 4020.5, 64, 30.5, 0, 0); // the host's dimension change
        try {
            run("tick 2");
            assertEquals(1, all(MoonPhantomEntity.class).size(), "a Moon God phantom follows across dimensions");
        } finally {
            all(Entity.class).forEach(e -> { if (e != player()) e.m_146870_(); });
            player().m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void magicCakeChargesThenPlacesOnAimedGround() {
        ready("magic_cake", 4030, 0);
        // Pitch 0 finds no ground: the cake charges, then reports no ground.
        String out = run("moonlightmagic cast", "tick 25");
        assertTrue(out.contains("Charging Magic Cake") && out.contains("No ground in range."), out);
        run("tp 4030.5 64 0.5 0 60");
        // Selecting none mid-charge drops the charge, so no cake appears even after 30 ticks.
        out = run("moonlightmagic cast", "tick 10", "moonlightmagic select none", "tick 20", "moonlightmagic select magic_cake");
        assertFalse(out.contains("A magic cake appears!"), "switching spells drops the charge: " + out);
        // A fresh charge places nothing at tick 19 and the cake on tick 20.
        out = run("moonlightmagic cast", "tick 19");
        assertFalse(out.contains("A magic cake appears!"), out);
        out = run("tick 1");
        assertTrue(out.contains("A magic cake appears!"), out);
        BlockPos cake = null;
        // Scans z 0..3 at y 64 in front of the player for the cake block.
        for (int z = 0; z < 4; z++) {
            if (player().m_9236_().m_8055_(new BlockPos(4030, 64, z)).m_60713_(ModBlocks.FAIRY_CAKE.get())) cake = new BlockPos(4030, 64, z);
        }
        assertNotNull(cake, "cake on the ground in front");
    }

    @Test
    void magicHaloCarriesThroughWall() {
        ready("magic_halo", 4040, 0);
        // A stone wall five wide (x 4038..4042) and four high (y 64..67) on z 4.
        for (int x = 4038; x <= 4042; x++) for (int y = 64; y <= 67; y++) run("setblock " + x + " " + y + " 4 minecraft:stone");
        // Facing north (yaw 180), away from the wall, the cast is refused.
        String out = run("tp 4040.5 64 0.5 180 0", "moonlightmagic cast");
        assertTrue(out.contains("Look at a wall"), out);
        // Facing the wall the first cast places a halo and the second, at once after, is refused
        // as recharging.
        out = run("tp 4040.5 64 0.5 0 0", "moonlightmagic cast", "moonlightmagic cast");
        assertTrue(out.contains("Magic halo placed.") && out.contains("Magic Halo is recharging"), out);
        assertEquals(1, all(MagicHaloEntity.class).size());
        // A second halo goes on the far face from z 7.5 after the 100-tick recharge; stepping up
        // to the near face at z 3.69, the player is carried past z 5 within 12 ticks.
        run("tp 4040.5 64 7.5 180 0", "tick 100", "moonlightmagic cast", "tp 4040.5 64 3.69 0 0", "tick 12");
        assertTrue(player().m_20189_() > 5, "carried through: " + player().m_20189_());
        List<MagicHaloEntity> halos = all(MagicHaloEntity.class);
        // The two halos sit at z 4.0 and z 5.0, the two faces of the one-block-thick wall.
        assertEquals(List.of(4.0, 5.0), halos.stream().map(Entity::m_20189_).sorted().toList(), "each stays on its face");
        assertTrue(halos.stream().allMatch(h -> h.m_20191_().m_82385_() < 0.5), "a thin sheet, not a cube");
    }

    @Test
    void starlightArrayHurtsFoesSpendsChargesAndRecharges() {
        ready("starlight_array", 4050, 0);
        run("summon minecraft:creeper 4050.5 64 9.5");
        Creeper c = all(Creeper.class).get(0);
        // The first array leaves one charge, and a creeper at z 9.5 inside it loses health within
        // 20 ticks.
        String out = run("moonlightmagic cast", "tick 10");
        assertTrue(out.contains("Starlight array placed. Charges left: 1"), out);
        assertEquals(1, all(StarlightArrayEntity.class).size());
        run("tick 20");
        assertTrue(c.m_21223_() < 20, "hurt inside the sphere");
        // The second cast uses the last charge; the third is refused with the wait until the next
        // one.
        out = run("moonlightmagic cast", "tick 10", "moonlightmagic cast");
        assertTrue(out.contains("Charges left: 0") && out.contains("No charges left. Next charge in"), out);
        // After 160 ticks one charge has come back: 1 of 2.
        out = run("tick 160");
        assertTrue(out.contains("Starlight array charges: 1 / 2"), out);
        assertEquals(1, data().starlightCharges());
    }

    /**
     * Puts farmland at y 63 and, above it, the wheat state that m_52289_ gives for 7, which the
     * harvest test treats as ripe; flag 3 is passed with the set.
     */
    private static void ripeWheat(int x, int z) {
        run("setblock " + x + " 63 " + z + " minecraft:farmland");
        player().m_9236_().m_7731_(new BlockPos(x, 64, z), ((CropBlock) Blocks.f_50092_).m_52289_(7), 3);
    }

    @Test
    void harvestSpriteReapsRipeCropsThenReplantsOnceWaxing() {
        ready("harvest_sprite", 4060, 0);
        ripeWheat(4062, 4);
        // At crescent the sprite reaps the ripe wheat, leaving air and one seed in its hold.
        String out = run("moonlightmagic cast", "tick 40");
        assertTrue(out.contains("Harvest sprite summoned."), out);
        HarvestSpriteEntity sprite = all(HarvestSpriteEntity.class).get(0);
        run("tick 80");
        assertTrue(player().m_9236_().m_8055_(new BlockPos(4062, 64, 4)).m_60795_(), "reaped");
        assertEquals(1, sprite.cargoCount(), "the seed is in the hold");
        // At waxing it reaps the next crop and sows it again at age 0, so its hold still holds one
        // seed.
        run("moonlightmagic setlevel harvest_sprite waxing");
        ripeWheat(4063, 6);
        run("tick 80");
        BlockState crop = player().m_9236_().m_8055_(new BlockPos(4063, 64, 6));
        assertEquals(((CropBlock) Blocks.f_50092_).m_52289_(0), crop, "replanted young");
        assertEquals(1, sprite.cargoCount(), "one seed reaped, one sown");
    }

    @Test
    void weaveChannelsWhileHeld() {
        ready("weave", 4070, 0);
        run("time set midnight");
        // Channel start makes weave active after one tick; threads in the off hand then show the
        // "Making" progress within 40 ticks.
        send(new WandActionPacket(WandActionPacket.Action.CHANNEL_START));
        String out = run("tick 1");
        assertTrue(data().isSpellActive("weave"));
        player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MOONLIGHT_THREAD.get(), 64));
        out = run("tick 40");
        assertTrue(out.contains("Making"), out);
        // Stopping the channel ends the spell and resets the ritual progress to 0.
        send(new WandActionPacket(WandActionPacket.Action.CHANNEL_STOP));
        assertFalse(data().isSpellActive("weave"));
        assertEquals(0f, data().ritualProgress());
    }

    @Test
    void nannySpriteFeedsHungryOwnerFromPickedFood() {
        run("kill", "respawn"); // a full stomach, whatever earlier jobs left
        ready("nanny_sprite", 4080, 0);
        String out = run("moonlightmagic cast", "tick 60");
        assertTrue(out.contains("Nanny sprite summoned."), out);
        // Two bread are dropped and hunger is given for 3 s at amplifier 99; within 100 ticks the
        // sprite has picked both up and fed the player to 20.
        out = run("give minecraft:bread 2", "drop", "drop", "effect give minecraft:hunger 3 99", "tick 100");
        assertTrue(out.contains("Applied effect effect.minecraft.hunger to Dev"), out);
        assertEquals(20, player().m_36324_().m_38702_(), "fed");
        assertTrue(all(ItemEntity.class).isEmpty(), "picked up");
        // The sprite lasts seven days of 24000 ticks from when it was summoned; 500 ticks before
        // the end both the one-day and one-minute warnings print.
        long end = all(NannySpriteEntity.class).get(0).summonedAt() + 7 * 24000L;
        out = run("time set " + (end - 500), "tick 2");
        assertTrue(out.contains("leaves in one day.") && out.contains("leaves in one minute."), out);
        // At the end it fades and drops the one uneaten bread.
        out = run("time set " + end, "tick 2");
        assertTrue(out.contains("Your nanny sprite has faded."), out);
        assertTrue(all(NannySpriteEntity.class).isEmpty());
        assertEquals(1, all(ItemEntity.class).get(0).m_32055_().m_41613_(), "the uneaten food is dropped");
    }

    @Test
    void healingSpriteHealsOwnerFollowsLevelAndIsCapped() {
        ready("healing_sprite", 4090, 0);
        player().m_36324_().m_38705_(17);
        String out = run("moonlightmagic cast", "tick 60");
        assertTrue(out.contains("Healing sprite summoned."), out);
        HealingSpriteEntity sprite = all(HealingSpriteEntity.class).get(0);
        // Health set to 8 rises within 41 ticks.
        player().m_21153_(8);
        run("tick 41");
        assertTrue(player().m_21223_() > 8, "healed");
        // Changing the spell level also updates the sprite already out.
        run("moonlightmagic setlevel healing_sprite waxing");
        assertEquals(SpellLevel.WAXING, sprite.spellLevel());
        // Two more casts bring the count to three; a fourth is refused at the cap of three.
        for (int i = 0; i < 2; i++) run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertEquals(3, all(HealingSpriteEntity.class).size());
        out = run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertTrue(out.contains("You can have at most 3 healing sprites."), out);
        assertEquals(3, all(HealingSpriteEntity.class).size());
    }

    @Test
    void guardianSpriteCleansesControlEffectsSecondStandsBy() {
        ready("guardian_sprite", 4100, 0);
        // The guardian clears DRENCHED within 21 ticks of appearing; a second cast adds one that
        // waits on standby.
        player().m_7292_(new MobEffectInstance(ModEffects.DRENCHED.get(), 400));
        String out = run("moonlightmagic cast", "tick 60");
        assertTrue(out.contains("Guardian sprite summoned."), out);
        run("tick 21");
        assertNull(player().m_21124_(ModEffects.DRENCHED.get()));
        out = run("moonlightmagic cast", "tick 60");
        assertTrue(out.contains("It waits on standby."), out);
        assertEquals(2, all(GuardianSpriteEntity.class).size());
    }

    @Test
    void lightKineticPiercesALineAndStopsAtWalls() {
        ready("light_kinetic", 4110, 0);
        // Two creepers at z 6.5 and 9.5 in line, a two-high stone wall at z 12, and a third
        // creeper behind it at z 14.5.
        run("summon minecraft:creeper 4110.5 64 6.5", "summon minecraft:creeper 4110.5 64 9.5",
                "setblock 4110 64 12 minecraft:stone", "setblock 4110 65 12 minecraft:stone",
                "summon minecraft:creeper 4110.5 64 14.5");
        List<Creeper> cs = all(Creeper.class);
        // The blade charges for 20 ticks: nothing at 19, launched on the 20th.
        String out = run("moonlightmagic cast", "tick 19");
        assertFalse(out.contains("A blade of light flies out!"), out);
        out = run("tick 1");
        assertTrue(out.contains("A blade of light flies out!"), out);
        run("tick 12");
        // Each of the first two creepers drops from 20 to 8; the one behind the wall keeps 20; the
        // blade is gone after 12 ticks.
        assertEquals(8f, cs.get(0).m_21223_(), 0.01);
        assertEquals(8f, cs.get(1).m_21223_(), 0.01);
        assertEquals(20f, cs.get(2).m_21223_(), 0.01);
        assertTrue(all(LightKineticBladeEntity.class).isEmpty());
    }

    @Test
    void fairyEnergyBoxAppearsOncePerOwner() {
        ready("fairy_energy_box", 4120, 0);
        String out = run("moonlightmagic cast", "tick 60");
        assertTrue(out.contains("A Fairy Energy Box appears."), out);
        // A second cast while the first box exists is refused, so only one box is in the level.
        out = run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertTrue(out.contains("You already have a Fairy Energy Box."), out);
        assertEquals(1, all(FairyEnergyBoxEntity.class).size());
    }

    @Test
    void healingCirclePlacedByPacketHealsWhoStandsInIt() {
        ready("regrow", 4130, 0);
        // Pitch 90 looks straight down, so the circle goes on the block underfoot where the player
        // stands.
        run("tp 4130.5 64 0.5 0 90", "moonlightmagic setlevel regrow full");
        String out = send(new WandActionPacket(WandActionPacket.Action.PLACE_HEAL_CIRCLE));
        assertTrue(out.contains("Healing circle placed."), out);
        assertEquals(1, all(HealingCircleEntity.class).size());
        player().m_36324_().m_38705_(17);
        // Health set to 6 rises after 20 ticks in the circle.
        player().m_21153_(6);
        run("tick 20");
        assertTrue(player().m_21223_() > 6, "healed by the circle");
    }

    @Test
    void growthCirclePlacedByPacketGrowsCrops() {
        ready("grow", 4140, 0);
        // Young wheat on farmland right next to the player; pitch 90 places the circle on the
        // block below the player.
        run("moonlightmagic setlevel grow full", "setblock 4141 63 1 minecraft:farmland", "setblock 4141 64 1 minecraft:wheat",
                "tp 4140.5 64 0.5 0 90");
        String out = send(new WandActionPacket(WandActionPacket.Action.PLACE_GROW_CIRCLE));
        run("tick 40");
        assertTrue(out.contains("Growth circle placed."), out);
        BlockState crop = player().m_9236_().m_8055_(new BlockPos(4141, 64, 1));
        // After 40 ticks the wheat is no longer the state for age 0.
        assertNotEquals(((CropBlock) Blocks.f_50092_).m_52289_(0), crop, "grew");
    }

    @Test
    void shadowCloneDecoysDrawHostileMobsOffTheCaster() {
        ready("shadow_clone", 4150, 0);
        run("summon minecraft:creeper 4150.5 64 20.5");
        Creeper c = all(Creeper.class).get(0);
        // The creeper targets the player; until the 40th tick of the clone charge that stays so,
        // and two ticks later its target is a clone.
        c.m_6710_(player());
        run("moonlightmagic cast", "tick 39");
        assertSame(player(), c.m_5448_());
        run("tick 2");
        assertInstanceOf(ShadowCloneEntity.class, c.m_5448_());
    }

    @Test
    void summonedGuideBookIsGivenBackOnceLost() {
        ready("summon_guide_book", 4160, 0);
        String out = run("moonlightmagic cast", "tick 1");
        assertEquals(1, all(ItemEntity.class).size(), out);
        // While the summoned book floats as an item, the player doesn't count as having it; one
        // tick after that item is removed the book is given back.
        assertFalse(WandService.hasGuideBook(player()), "not while the summoned book floats");
        all(ItemEntity.class).get(0).m_146870_();
        run("tick 1");
        assertTrue(WandService.hasGuideBook(player()), "book given again");
    }

    @Test
    void spellsRefuseWhenThePoolCannotPay() {
        ready("whirlwind", 4170, 0);
        // With 20 in the pool each of the three casts is refused; light kinetic never starts
        // charging and no box or blade appears.
        run("moonlightmagic learn light_kinetic", "moonlightmagic learn fairy_energy_box", "moonlightmagic energy 20");
        String out = run("moonlightmagic cast", "moonlightmagic select light_kinetic", "moonlightmagic cast", "tick 25",
                "moonlightmagic select fairy_energy_box", "moonlightmagic cast", "tick 60");
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts the refusals: three.
        assertEquals(3, out.split("Not enough moonlight energy.", -1).length - 1, out);
        assertFalse(out.contains("Charging Light Kinetic"), out);
        assertTrue(all(FairyEnergyBoxEntity.class).isEmpty() && all(LightKineticBladeEntity.class).isEmpty());
        // Refused casts take nothing, so the pool stays at 20.
        assertEquals(20, data().pool().stored());
    }
}
