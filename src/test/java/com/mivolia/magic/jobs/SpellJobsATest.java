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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Spells collect_moonlight .. flight: learned, selected and cast with the wand as a player does (right-click,
 * ticks, the client's packets), aimed at blocks and creepers set up in x 3000..3300, z 0..300. Full energy is 320000.
 */
class SpellJobsATest extends ServerJobTest {
    private static final long FULL = 320000;

    /** Awakened, the spell learned (at {@code level} if given) and selected, wand in hand, at (x, 64, z) facing south. */
    private static void ready(int x, int z, String spell, String level) {
        run("tp " + x + ".5 64 " + z + ".5 0 0", "moonlightmagic awaken", "moonlightmagic rank 4",
                "moonlightmagic enlightenment 100000", "moonlightmagic energy full", "moonlightmagic learn " + spell,
                level == null ? "" : "moonlightmagic setlevel " + spell + " " + level,
                "moonlightmagic select " + spell, "moonlightmagic wand give");
    }

    private static String act(Action action) {
        return send(new WandActionPacket(action));
    }

    private static String block(int x, int y, int z) {
        return BlockIds.idOf(player().m_284548_().m_8055_(new BlockPos(x, y, z)));
    }

    private static long energy() {
        return data().pool().stored();
    }

    private static Creeper creeper(double x, double z) {
        run("summon minecraft:creeper " + x + " 64 " + z);
        List<Creeper> c = all(Creeper.class);
        return c.get(c.size() - 1);
    }

    @AfterEach
    void leaveNoTrace() {
        player().m_21195_(MobEffects.f_19609_);
        player().m_21195_(MobEffects.f_19614_);
        send(new DestroyModePacket(0, 0));
    }

    @Test
    void collectMoonlightFillsByNightUnderOpenSky() {
        ready(3000, 10, "collect_moonlight", null);
        run("time set midnight", "moonlightmagic energy 0", "use", "tick 20");
        long night = energy();
        assertTrue(night > 5000, "midnight gain " + night);
        run("time set day", "moonlightmagic energy 0", "tick 20");
        assertTrue(energy() > 0 && energy() * 10 < night, "daylight gain " + energy());
        run("setblock 3000 67 10 stone", "moonlightmagic energy 0");
        has(run("tick 40"), "No moonlight reaches you here.");
        assertEquals(0, energy());
        has(run("swap", "tick 1"), "Collect Moonlight is off.");
        assertFalse(data().isSpellActive("collect_moonlight"), "collect ends when the wand leaves the hand");
    }

    @Test
    void passiveCollectOnlyAtMoonGod() {
        ready(3020, 10, "collect_moonlight", null);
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
        assertEquals(66.5, books.get(0).m_20186_(), 0.01);
        assertEquals(12.5, books.get(0).m_20189_(), 0.01);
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
        run("tp 3063.5 64 10.5", "tick 5");
        assertEquals("minecraft:air", block(first.m_123341_(), first.m_123342_(), first.m_123343_()));
        BlockPos second = data().glowLightPos();
        assertEquals(3063, second.m_123341_());
        assertEquals("minecraft:light", block(3063, second.m_123342_(), 10));
        has(run("use"), "Moonlight Glow is off.");
        assertEquals("minecraft:air", block(3063, second.m_123342_(), 10));
        assertNull(data().glowLightPos());
        run("moonlightmagic setlevel moonlight_glow waxing", "use", "tick 5");
        int lights = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(3062, 63, 9), new BlockPos(3064, 67, 11))) {
            if (block(p.m_123341_(), p.m_123342_(), p.m_123343_()).equals("minecraft:light")) lights++;
        }
        assertEquals(7, lights, "a waxing glow spreads seven lights");
        run("use");
    }

    @Test
    void moveGrabsHoldsAtTheChosenDistanceAndReleases() {
        ready(3100, 10, "move", null);
        Creeper c = creeper(3100.5, 14.5);
        run("tp 3100.5 64 10.5 0 11");
        has(run("use"), "Nothing to move.");
        assertFalse(data().isSpellActive("move"), "a crescent move can't grab a hostile");
        run("moonlightmagic setlevel move waxing", "use", "tick 10");
        assertTrue(data().isSpellActive("move"));
        assertTrue(c.m_20068_());
        assertEquals(12.8, c.m_20189_(), 0.15);
        has(send(new MoveDistancePacket(2)), "Distance: 3.4");
        run("tick 20");
        assertEquals(13.8, c.m_20189_(), 0.3);
        has(run("use"), "Move is off.");
        assertFalse(c.m_20068_());
    }

    @Test
    void destroyBreaksTheAimedBlockOrHurtsTheMob() {
        ready(3140, 10, "destroy", null);
        send(new DestroyModePacket(3, 0));
        run("setblock 3140 65 13 stone", "setblock 3140 64 13 stone", "use");
        assertEquals("minecraft:air", block(3140, 65, 13));
        assertEquals("minecraft:stone", block(3140, 64, 13), "a crescent destroy breaks one block whatever shape was asked");
        assertEquals(FULL - 14, energy());
        has(run("setblock 3140 65 13 bedrock", "use"), "This block can't be broken.");
        assertEquals("minecraft:bedrock", block(3140, 65, 13));
        assertEquals(FULL - 14 - 800, energy());
        run("setblock 3140 65 13 air", "moonlightmagic energy 100");
        Creeper c = creeper(3140.5, 13.5);
        run("use");
        assertEquals(14.0f, c.m_21223_());
        assertEquals(80, energy());
        has(run("moonlightmagic energy 10", "use"), "Not enough moonlight energy.");
        assertEquals(14.0f, c.m_21223_());
    }

    @Test
    void destroyShapesFromWaxing() {
        ready(3160, 10, "destroy", "waxing");
        for (int x = 3159; x <= 3161; x++) for (int y = 64; y <= 66; y++) run("setblock " + x + " " + y + " 13 stone");
        send(new DestroyModePacket(1, 0));
        run("use");
        for (int x = 3159; x <= 3161; x++) assertEquals("minecraft:air", block(x, 65, 13));
        assertEquals("minecraft:stone", block(3160, 64, 13));
        assertEquals(FULL - 3 * 14, energy());
        send(new DestroyModePacket(3, 0));
        run("setblock 3160 65 13 stone", "use");
        for (int x = 3159; x <= 3161; x++) for (int y = 64; y <= 66; y++) assertEquals("minecraft:air", block(x, y, 13));
    }

    @Test
    void destroyWhitelistEditAndChainAtFullMoon() {
        ready(3180, 10, "destroy", "full");
        for (int z = 13; z <= 15; z++) run("setblock 3180 65 " + z + " stone");
        send(new DestroyModePacket(4, 2));
        run("use");
        assertEquals("minecraft:stone", block(3180, 65, 13));
        assertEquals(FULL, energy());
        send(new DestroyModePacket(4, 0));
        run("use");
        for (int z = 13; z <= 15; z++) assertEquals("minecraft:air", block(3180, 65, z));
        assertEquals(FULL - 3 * 4, energy(), "full moon pays a quarter");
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
        has(run("tp 3200.5 64 10.5 0 -60", "use"), "There is nothing to dispel.");
        assertEquals(FULL, energy());
        player().m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        has(run("setblock 3201 64 11 dead_bush", "use"), "Dispel shield up for 4s.");
        assertEquals(FULL - 5 - 40 - 15 - 1, energy());
        assertTrue(player().m_21220_().isEmpty());
        assertEquals("minecraft:air", block(3201, 64, 11));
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
        has(act(Action.CHANNEL_START), "Already at full health.");
        assertFalse(data().isSpellActive("regrow"));
        Creeper c = creeper(3240.5, 13.5);
        c.m_21153_(5f);
        run("tp 3240.5 64 10.5 0 10", "use");
        assertFalse(data().isSpellActive("regrow"), "right-click alone doesn't start a channeled spell");
        act(Action.CHANNEL_START);
        run("tick 20");
        assertEquals(7f, c.m_21223_());
        assertEquals(FULL - 2 * 25, energy());
        act(Action.CHANNEL_STOP);
        run("tick 20");
        assertFalse(data().isSpellActive("regrow"));
        assertEquals(7f, c.m_21223_());
    }

    @Test
    void growGreensDirtRipensCropsAndMoonsFarmland() {
        ready(3260, 10, "grow", null);
        run("setblock 3261 63 10 dirt", "setblock 3259 63 11 dirt", "setblock 3260 63 12 dirt");
        act(Action.CHANNEL_START);
        run("tick 10");
        assertEquals("minecraft:grass_block", block(3261, 63, 10));
        assertEquals("minecraft:grass_block", block(3259, 63, 11));
        assertEquals("minecraft:grass_block", block(3260, 63, 12));
        assertEquals(FULL - 2667, energy(), 2);
        run("setblock 3261 63 10 farmland", "setblock 3261 64 10 wheat", "tick 10");
        assertTrue(player().m_284548_().m_8055_(new BlockPos(3261, 64, 10)).toString().matches(".*age=[1-7].*"));
        act(Action.CHANNEL_STOP);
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
        has(run("use"), "There is nothing to put out.");
        assertEquals(FULL, energy());
        run("setblock 3280 64 14 fire", "setblock 3282 64 15 campfire", "tp 3280.5 64 10.5 0 20", "use");
        assertEquals("minecraft:air", block(3280, 64, 14));
        assertEquals("false", player().m_284548_().m_8055_(new BlockPos(3282, 64, 15)).toString().replaceAll(".*lit=(\\w+).*", "$1"));
        assertEquals(FULL - 25, energy());
        Creeper c = creeper(3280.5, 13.5);
        c.m_20254_(5);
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
        run("setblock 3300 65 13 lava", "use");
        assertEquals("minecraft:obsidian", block(3300, 65, 13));
        run("use");
        assertEquals("minecraft:snow", block(3300, 66, 13));
        assertEquals(FULL - 20 - 80 - 8, energy());
        has(run("tp 3300.5 64 10.5 0 -60", "use"), "There is nothing to freeze.");
        assertEquals(FULL - 108, energy());
    }

    @Test
    void freezeHoldsAMobHurtsItAndThawsIt() {
        ready(3000, 50, "freeze", "full");
        run("tp 3000.5 64 50.5 0 10");
        Creeper c = creeper(3000.5, 53.5);
        run("use");
        assertEquals(FULL - 60, energy());
        assertTrue(c.m_21525_() && c.m_20068_());
        assertEquals(4, c.m_21124_(MobEffects.f_19597_).m_19564_());
        run("tick 45");
        assertEquals(53.5, c.m_20189_(), 1e-6);
        assertTrue(c.m_21223_() <= 18f, "frozen damage " + c.m_21223_());
        run("tick 120");
        assertFalse(c.m_21525_() || c.m_20068_());
        assertEquals(5, c.m_21124_(MobEffects.f_19597_).m_19564_(), "the after-thaw slow");
    }

    @Test
    void moonwheelLaunchesAfterATwoSecondCharge() {
        ready(3020, 50, "moonwheel", null);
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
        run("use", "tick 39");
        assertTrue(all(ShadowCloneEntity.class).isEmpty());
        has(run("tick 1"), "[advancement event] cast_shadow_clone");
        assertEquals(3, all(ShadowCloneEntity.class).size());
        assertNotNull(player().m_21124_(MobEffects.f_19609_));
        assertEquals(FULL - 100, energy());
        run("moonlightmagic setlevel shadow_clone waxing", "use", "tick 40");
        assertEquals(3 + 5, all(ShadowCloneEntity.class).size());
    }

    @Test
    void shedBreaksHoldsStripsAndScrubsMoss() {
        ready(3060, 50, "shed", null);
        run("moonlightmagic learn move", "moonlightmagic setlevel move waxing", "moonlightmagic select move");
        Creeper c = creeper(3060.5, 53.5);
        run("tp 3060.5 64 50.5 0 11", "use", "moonlightmagic select shed", "tick 1");
        has(run("use"), "You broke another caster's hold.");
        assertTrue(data().heldEntities().isEmpty());
        assertFalse(c.m_20068_());
        assertEquals(FULL - 15, energy(), 30);
        has(run("use"), "There is nothing to shed.");
        c.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42403_));
        long before = energy();
        run("use");
        assertTrue(c.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals(before - 50, energy());
        run("tp 3066.5 64 50.5 0 0", "setblock 3066 65 52 mossy_stone_bricks", "use");
        assertEquals("minecraft:stone_bricks", block(3066, 65, 52));
        assertEquals(before - 50 - 15, energy());
        assertTrue(all(ItemEntity.class).stream().anyMatch(e -> BuiltInRegistries.f_257033_.m_7981_(e.m_32055_().m_41720_()).toString().equals("minecraft:moss_block")));
    }

    @Test
    void flightGrantsFlightDrainsWhileFlyingAndBoostsFromFull() {
        ready(3080, 50, "flight", null);
        Abilities ab = player().m_150110_();
        run("use", "tick 20");
        assertTrue(ab.f_35936_);
        assertEquals(FULL, energy(), "no drain on the ground");
        ab.f_35935_ = true;
        run("tick 20");
        assertEquals(FULL - 20 * FULL / 2400, energy(), 2);
        run("moonlightmagic setlevel flight full");
        send(new FlightBoostPacket(true));
        run("tick 1");
        assertEquals(0.15f, ab.m_35942_(), 1e-6);
        has(run("use"), "Flight is off.");
        assertFalse(ab.f_35936_ || ab.f_35935_);
        assertEquals(0.05f, ab.m_35942_(), 1e-6);
        run("moonlightmagic setlevel flight crescent", "use");
        ab.f_35935_ = true;
        has(run("moonlightmagic energy 1", "tick 3"), "Out of energy. Your flight ends.");
        assertFalse(ab.f_35936_ || ab.f_35935_);
    }
}
