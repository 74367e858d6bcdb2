/*
 * Exercises the mod's items, blocks, world features, saved data, entities, loot modifier and pack
 * menu on the shared test server. Each test works in its own patch between x 6000 and 6400 so that
 * placed blocks and spawned mobs from different tests don't meet. Most tests drive the player with
 * commands through run (give, use, useon, tick, setblock) and read the level back through the
 * level, at and age helpers; packets go through send as the client sends them. Tests that change
 * effects, hunger, open menus, the current level or boxes undo those changes in finally, because
 * the player and the server outlive each test.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.block.MoonCellarBlock;
import com.mivolia.magic.block.MoonJarBlock;
import com.mivolia.magic.block.PlacedLightBlockEntity;
import com.mivolia.magic.block.TraceStoneBlock;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.entity.MoonlightOrbEntity;
import com.mivolia.magic.item.ModCreativeTabs;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.item.PackContents;
import com.mivolia.magic.loot.AddItemLootModifier;
import com.mivolia.magic.menu.MoonlightPackMenu;
import com.mivolia.magic.network.BoxBoardPacket;
import com.mivolia.magic.network.BoxTogglePacket;
import com.mivolia.magic.network.WandActionPacket;
import com.mivolia.magic.world.BurntRingData;
import com.mivolia.magic.world.ModFeatures;
import com.mivolia.magic.world.MoonHallData;
import com.mivolia.magic.world.Realms;
import com.mivolia.magic.world.TraceSeedData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Items, blocks, world, entities, loot and menu, run in x 6000..6400, z 0..400. */
class WorldJobsTest extends ServerJobTest {

    // ---- items ----

    @Test
    void powerBottleReleasesAnOrbOnlyAnAwakenedPlayerCollects() {
        // Two uses back to back: the cooldown refuses the second, so one bottle remains; the five
        // ticks let the orb appear.
        run("tp 6000.5 64 0.5 0 0", "give moonlight_magic:moonlight_power_bottle 2", "use", "use", "tick 5");
        assertEquals(1, player().m_21205_().m_41613_(), "the second use, right away, is refused: the bottle cools down");
        List<MoonlightOrbEntity> orbs = level().m_45976_(MoonlightOrbEntity.class, player().m_20191_().m_82400_(4));
        assertEquals(1, orbs.size(), "the orb waits: nobody awakened is near");
        // The orb carries 5, and the same 5 shows up as the player's moonlight power once the orb
        // is absorbed.
        assertEquals(5, orbs.get(0).getValue());
        // Awakening alone makes the waiting orb collectable within five ticks.
        run("moonlightmagic awaken", "tick 5");
        assertTrue(orbs.get(0).m_213877_(), "absorbed, though it floats at eye height");
        assertEquals(5, data().moonlightPower().points());
    }

    @Test
    void packOpensItsMenuKeepsItsContentsAndHoldsNoPack() {
        // After the gives, hotbar slots 0 to 2 hold pack, gunpowder, pack; use opens the pack in
        // slot 0.
        run("tp 6010.5 64 0.5", "give moonlight_magic:moonlight_pack", "give minecraft:gunpowder 5", "give moonlight_magic:moonlight_pack", "use");
        try {
            MoonlightPackMenu menu = assertInstanceOf(MoonlightPackMenu.class, player().f_36096_);
            // 27 pack slots plus the 36 player slots.
            assertEquals(27 + 36, menu.f_38839_.size());
            // shift-click: the gunpowder (hotbar 1) goes in, the other pack (hotbar 2) does not
            assertEquals(5, menu.m_7648_(player(), 27 + 27 + 1).m_41613_());
            // Moving the second pack returns an empty stack and the pack stays in hotbar slot 2,
            // so a pack can't go inside a pack.
            assertTrue(menu.m_7648_(player(), 27 + 27 + 2).m_41619_());
            assertTrue(player().m_150109_().m_8020_(2).m_150930_(ModItems.MOONLIGHT_PACK.get()));
            ItemStack pack = player().m_21205_();
            // Reading the stack directly shows the contents are stored on the item, not only in
            // the menu.
            assertEquals(5, new PackContents(pack).getStackInSlot(0).m_41613_(), "saved in the stack");
            // Clearing the menu field makes the next use open a new menu, which must load its
            // contents from the stack.
            player().f_36096_ = null;
            run("use");
            MoonlightPackMenu again = assertInstanceOf(MoonlightPackMenu.class, player().f_36096_);
            assertTrue(again.m_38853_(0).m_7993_().m_150930_(Items.f_42403_));
            // Slot 0 is a pack slot; moving it out empties it both in the menu and in the saved
            // stack.
            assertFalse(again.m_7648_(player(), 0).m_41619_(), "shift-click back to the inventory");
            assertTrue(again.m_38853_(0).m_7993_().m_41619_());
            assertTrue(new PackContents(pack).getStackInSlot(0).m_41619_());
        } finally {
            // Cleared in finally so no later test starts with a pack menu open.
            player().f_36096_ = null;
        }
    }

    @Test
    void guideBookOpensTheBook() {
        // The returned text records the request to open the book, which is checked instead of a
        // screen.
        String out = run("give moonlight_magic:moonlight_guide_book", "use");
        assertTrue(out.contains("[book] open moonlight_magic:moonlight_guide"), out);
    }

    @Test
    void blockItemsPlaceTheirBlocks() {
        run("tp 6020.5 64 0.5");
        // Each trace kind gets its own column from x 6020 upwards, one block apart.
        int x = 6020;
        for (Trace t : Trace.values()) {
            // useon at y 63 targets the ground, so the stone appears at y 64.
            run("give moonlight_magic:trace_stone_" + t.id(), "useon " + x + " 63 5");
            BlockState s = at(x, 64, 5);
            assertTrue(s.m_60713_(ModBlocks.MOON_TRACE_STONE.get()), t.id());
            // kindOf must map the placed state back to the same trace.
            assertEquals(t, TraceStoneBlock.kindOf(s));
            assertTrue(player().m_21205_().m_41619_(), "the stone is used up");
            x++;
        }
        // The flax seeds go on the farmland just placed at 6030, 64; the other items each use
        // their own column.
        run("give moonlight_magic:moon_farmland", "useon 6030 63 5", "give moonlight_magic:moon_flax_seeds", "useon 6030 64 5",
                "give moonlight_magic:fairy_cake", "useon 6031 63 5", "give moonlight_magic:scorpion_grass", "useon 6032 63 5",
                "give moonlight_magic:rainbow_flower", "useon 6033 63 5");
        assertTrue(at(6030, 64, 5).m_60713_(ModBlocks.MOON_FARMLAND.get()));
        assertTrue(at(6030, 65, 5).m_60713_(ModBlocks.MOON_FLAX.get()));
        assertTrue(at(6031, 64, 5).m_60713_(ModBlocks.FAIRY_CAKE.get()));
        assertTrue(at(6032, 64, 5).m_60713_(ModBlocks.SCORPION_GRASS.get()));
        assertTrue(at(6033, 64, 5).m_60713_(ModBlocks.RAINBOW_FLOWER.get()));
    }

    @Test
    void spawnEggsSpawnTheirMobs() {
        run("tp 6040.5 64 0.5");
        String[] eggs = {"black_fairy", "undying_stone", "cracked_jar"};
        for (int i = 0; i < eggs.length; i++) {
            // Each egg uses its own spot 8 blocks apart: x 6040, 6048 and 6056.
            run("give moonlight_magic:" + eggs[i] + "_spawn_egg", "useon " + (6040 + 8 * i) + " 63 20");
            var type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("moonlight_magic", eggs[i]));
            // Filtering by the registered type keeps other mobs near the spot out of the count.
            List<Entity> found = level().m_6249_(null, new net.minecraft.world.phys.AABB(new BlockPos(6040 + 8 * i, 64, 20)).m_82400_(1),
                    e -> e.m_6095_() == type);
            assertEquals(1, found.size(), eggs[i]);
            assertTrue(player().m_21205_().m_41619_());
        }
    }

    @Test
    void creativeTabShowsTheItemsButNotTheWandOrIcons() {
        CreativeModeTab tab = ModCreativeTabs.MOONLIGHT.get();
        // The tab's contents are built with the given display parameters before they are read.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(true));
        Set<String> ids = new HashSet<>();
        tab.m_260957_().forEach(s -> ids.add(ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()));
        // The set holds ids, so several stacks of one item count once toward the 21.
        assertEquals(21, ids.size(), ids.toString());
        assertTrue(ids.containsAll(List.of("moonlight_pack", "moonlight_thread", "fairy_color_stone", "crater_key", "deeper_key",
                "trace_stone_camp", "moon_flax_seeds", "black_fairy_spawn_egg", "pool_dust")), ids.toString());
        // The wand, enlightenment and spell_move are kept out of the list, though the wand is
        // still the tab icon.
        assertFalse(ids.contains("moonlight_wand") || ids.contains("enlightenment") || ids.contains("spell_move"), ids.toString());
        assertEquals("Moonlight Magic", tab.m_40786_().getString());
        assertTrue(tab.m_40787_().m_150930_(ModItems.MOONLIGHT_WAND.get()));
    }

    // ---- blocks ----

    @Test
    void placedLightExpiresAfterItsTime() {
        // The player faces yaw 0 from z 0.5, so the packet's light lands at z 2, one block above
        // the feet.
        run("tp 6060.5 64 0.5 0 0", "moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic enlightenment 100000",
                "moonlightmagic learn moonlight_glow", "moonlightmagic setlevel moonlight_glow moon_god");
        String out = send(new WandActionPacket(WandActionPacket.Action.PLACE_LIGHT));
        BlockPos pos = new BlockPos(6060, 65, 2);
        assertTrue(at(6060, 65, 2).m_60713_(ModBlocks.PLACED_LIGHT.get()), out);
        PlacedLightBlockEntity light = assertInstanceOf(PlacedLightBlockEntity.class, level().m_7702_(pos));
        // The expiry is 18000 ticks after the game time at placement.
        assertEquals(level().m_46467_() + 18000, light.expiresAt());
        run("tick 17990");
        assertTrue(at(6060, 65, 2).m_60713_(ModBlocks.PLACED_LIGHT.get()));
        // After 17990 ticks the light is still there; the next 10 reach the expiry and the block
        // turns to air.
        run("tick 10");
        assertTrue(at(6060, 65, 2).m_60795_());
    }

    @Test
    void fairyCakeSlicesGiveBuffsAndPointsToTheAwakened() {
        // Enlightenment and power start at 0, so any gain comes from the cake.
        run("tp 6070.5 64 0.5", "moonlightmagic awaken", "moonlightmagic enlightenment 0", "moonlightmagic power 0",
                "setblock 6070 64 5 moonlight_magic:fairy_cake");
        StringBuilder out = new StringBuilder();
        try {
            // Buffs come at random, so the loop takes up to 100 bites and stops once points have
            // arrived and at least three effects are active.
            for (int i = 0; i < 100 && (data().enlightenment().points() == 0 || player().m_21220_().size() < 3); i++) {
                // A cake that has been eaten up is air, so a fresh one is set back.
                if (at(6070, 64, 5).m_60795_()) run("setblock 6070 64 5 moonlight_magic:fairy_cake");
                // Set to 0 before each bite so the player can keep eating; finally puts it back to
                // 20.
                player().m_36324_().m_38705_(0);
                out.append(run("useon 6070 64 5"));
            }
            assertTrue(data().enlightenment().points() > 0 && player().m_21220_().size() >= 3, "three of the ten buffs: " + out);
            // a slice may bring a buff and points together: "Delicious! <buff> · +1 Enlightenment"
            assertTrue(java.util.regex.Pattern.compile("\\[action bar] Delicious! .*\\+1 Enlightenment").matcher(out).find(), out.toString());
        } finally {
            // Copied to a list first so effects can be removed while walking the copy.
            for (var effect : new ArrayList<>(player().m_21220_())) player().m_21195_(effect.m_19544_());
            player().m_36324_().m_38705_(20);
        }
    }

    @Test
    void moonFarmlandStaysWetAndMoonFlaxGrowsOnlyUnderTheMoon() {
        // Midnight puts the moon up; seeds used on plain grass at 6099 must not be sown.
        run("tp 6100.5 64 40", "time set midnight", "give moonlight_magic:moon_flax_seeds 64", "useon 6099 63 0");
        assertTrue(at(6099, 64, 0).m_60795_(), "seeds are not sown on grass");
        List<BlockPos> open = new ArrayList<>(), roofed = new ArrayList<>();
        // An 8 by 8 patch: rows dz 0 to 3 are open to the sky, rows dz 4 to 7 lie under stone at y
        // 66, two blocks above the crop.
        for (int dx = 0; dx < 8; dx++) {
            for (int dz = 0; dz < 8; dz++) {
                int x = 6100 + dx;
                // setblock lays moon farmland at y 63 and useon sows the held seeds on it, so each
                // crop sits at y 64.
                run("setblock " + x + " 63 " + dz + " moonlight_magic:moon_farmland", "useon " + x + " 63 " + dz);
                if (dz >= 4) run("setblock " + x + " 66 " + dz + " minecraft:stone");
                (dz >= 4 ? roofed : open).add(new BlockPos(x, 64, dz));
            }
        }
        // After 600 ticks at least 3 of the 32 open crops must have aged, while no roofed crop
        // may.
        run("tick 600");
        assertTrue(open.stream().filter(p -> age(p) > 0).count() >= 3, "moonlit flax grows");
        assertTrue(roofed.stream().allMatch(p -> age(p) == 0), "no moonlight under a roof");
        // The farmland under one open crop reaching 7 shows that it wets itself without water
        // nearby.
        assertTrue(open.stream().anyMatch(p -> level().m_8055_(p.m_7495_()).m_61143_(FarmBlock.f_53243_) == 7), "farmland wets itself");
    }

    @Test
    void traceStoneReadsAndOpensOnlyWithItsKey() {
        // A crater stone goes at x 6120 and an observatory stone at x 6122, both on the ground at
        // y 64.
        run("tp 6120.5 64 0.5", "give moonlight_magic:trace_stone_crater", "useon 6120 63 5",
                "give moonlight_magic:trace_stone_observatory", "useon 6122 63 5");
        has(run("useon 6120 64 5"), "[action bar] The door is sealed.");
        // The deeper key fits neither stone here, so the crater door answers that it doesn't fit.
        has(run("give moonlight_magic:deeper_key", "useon 6120 64 5"), "[action bar] This key doesn't fit.");
        String out = run("useon 6122 64 5");
        assertTrue(out.contains("The observatory door opens.") && out.contains("[advancement event] open_observatory_door"), out);
        // A fitting key opens the door and is used up.
        assertTrue(player().m_21205_().m_41619_(), "the key is used up");
        assertTrue(at(6122, 64, 5).m_61143_(TraceStoneBlock.OPEN));
        run("give moonlight_magic:crater_key");
        has(run("useon 6120 64 5"), "The crater door opens.");
        assertTrue(at(6120, 64, 5).m_61143_(TraceStoneBlock.OPEN));
    }

    @Test
    void openCraterLeadsToTheCellarTheHallAndItsBossAndBack() {
        // Places a crater door at 6150, 64, 100 and unlocks it with its key; the next useon goes
        // through it.
        run("tp 6150.5 64 98.5", "moonlightmagic awaken", "give moonlight_magic:trace_stone_crater", "useon 6150 63 100",
                "give moonlight_magic:crater_key", "useon 6150 64 100");
        String out = run("useon 6150 64 100");
        assertTrue(out.contains("[advancement event] moon_cellar"), out);
        // The player lands in the cellar at y 5, three blocks south of the door's column.
        assertEquals(new BlockPos(6150, 5, 103), player().m_20183_());
        assertEquals(0, (int) at(6150, 4, 100).m_61143_(MoonCellarBlock.KIND));
        // Used twice: the first gathers Pool Dust into slot 0, the second finds the powder gone.
        out = run("useon 6150 4 100", "useon 6150 4 100");
        assertTrue(out.contains("You gather a handful of Pool Dust.") && out.contains("There is no powder left here."), out);
        assertTrue(player().m_150109_().m_8020_(0).m_150930_(ModItems.POOL_DUST.get()));
        // The seam at 6150, 5, 105 leads down into the hall at y -25, whose floor at y -26 is then
        // marked prepared and holds a moon jar.
        run("useon 6150 5 105");
        assertEquals(new BlockPos(6150, -25, 108), player().m_20183_());
        assertTrue(MoonHallData.get(level()).wasPrepared(new BlockPos(6150, -26, 100)));
        assertTrue(at(6157, -25, 107).m_60713_(ModBlocks.MOON_JAR.get()));
        run("useon 6150 -25 89");
        assertEquals(new BlockPos(6150, 5, 104), player().m_20183_(), "hall seam back to the cellar");
        run("useon 6150 5 95");
        assertEquals(new BlockPos(6150, 65, 100), player().m_20183_(), "cellar seam back to the door");
    }

    @Test
    void moonJarBreaksToABrokenJarThatStays() {
        // The first break turns the jar into its broken state instead of removing it.
        run("tp 6170.5 64 0.5", "setblock 6170 64 3 moonlight_magic:moon_jar", "break 6170 64 3");
        assertTrue(at(6170, 64, 3).m_61143_(MoonJarBlock.BROKEN));
        // The tick after the second break gives any drop time to appear before the empty check.
        run("break 6170 64 3", "tick");
        assertTrue(at(6170, 64, 3).m_61143_(MoonJarBlock.BROKEN), "the broken jar can't be mined");
        assertTrue(level().m_45976_(net.minecraft.world.entity.item.ItemEntity.class, player().m_20191_().m_82400_(8)).isEmpty(), "no drops");
    }

    @Test
    void scorpionGrassPoisonsAndRainbowFlowerSpeaks() {
        // The grass is set in the block the player stands in, and two ticks are enough to poison.
        run("tp 6180.5 64 0.5", "setblock 6180 64 0 moonlight_magic:scorpion_grass", "tick 2");
        try {
            assertNotNull(player().m_21124_(MobEffects.f_19614_));
            run("setblock 6182 64 4 moonlight_magic:rainbow_flower");
            String out = run("useon 6182 64 4");
            assertTrue(out.contains("[chat] The rainbow flower shimmers at your touch."), out);
        } finally {
            // Poison is removed even on failure so later tests don't take damage.
            player().m_21195_(MobEffects.f_19614_);
        }
    }

    // ---- world ----

    @Test
    void traceFeaturePlacesItsTraceButNotOnWater() {
        ServerLevel level = level();
        var ctx = new FeaturePlaceContext<>(level, RandomSource.m_216327_(), new BlockPos(6200, 64, 50), NoneFeatureConfiguration.f_67816_);
        // The camp feature reports success, and its stone sits two blocks south of the origin, at
        // z 52.
        assertTrue(ModFeatures.TRACE_CAMP.get().m_142674_(ctx));
        assertEquals(Trace.CAMP, TraceStoneBlock.kindOf(at(6200, 64, 52)));
        run("setblock 6210 64 50 minecraft:water");
        var wet = new FeaturePlaceContext<>(level, RandomSource.m_216327_(), new BlockPos(6210, 64, 50), NoneFeatureConfiguration.f_67816_);
        // On a water block the burnt ring feature refuses and returns false.
        assertFalse(ModFeatures.TRACE_BURNT_RING.get().m_142674_(wet));
    }

    @Test
    void energyBoxFliesToTheFairyCastleWhereEnergyFlowsBack() {
        ServerLevel overworld = level();
        try {
            run("tp 6250.5 64 200.5 0 0", "moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic enlightenment 100000",
                    "moonlightmagic learn fairy_energy_box", "moonlightmagic select fairy_energy_box", "moonlightmagic wand give");
            // 61 ticks pass after the cast before the box is searched for near the player.
            run("use", "tick 61", "select 1");
            FairyEnergyBoxEntity box = overworld.m_45976_(FairyEnergyBoxEntity.class, player().m_20191_().m_82400_(4)).get(0);
            // Open the lid, board, take off: the same order the client sends them.
            send(new BoxTogglePacket(box.m_19879_()), new BoxBoardPacket(box.m_19879_()), new WandActionPacket(WandActionPacket.Action.BOX_TAKEOFF));
            // 101 ticks cover the flight to the castle realm.
            run("tick 101");
            assertEquals(Realms.FAIRY_CASTLE, player().m_9236_().m_46472_());
            ServerLevel castle = player().m_284548_();
            assertEquals(new BlockPos(0, 96, 93), player().m_20183_());
            assertTrue(castle.m_8055_(new BlockPos(0, 93, 0)).m_60713_(Blocks.f_50074_), "castle built");
            assertTrue(castle.m_8055_(new BlockPos(44, 96, 11)).m_60713_(ModBlocks.RAINBOW_FLOWER.get()), "secret garden");
            assertTrue(castle.m_8055_(new BlockPos(25, 116, 1)).m_60713_(Blocks.f_50293_), "the palace wall between its windows");
            assertEquals(1, castle.m_45976_(FairyEnergyBoxEntity.class, player().m_20191_().m_82400_(6)).size(), "parked box");
            // Energy drops to 100 so that 20 ticks of realm regeneration show as a rise above it.
            run("moonlightmagic energy 100", "tick 20");
            assertTrue(data().pool().stored() > 100, "realm regen");
            // and home again
            FairyEnergyBoxEntity parked = castle.m_45976_(FairyEnergyBoxEntity.class, player().m_20191_().m_82400_(6)).get(0);
            // Full energy for the return takeoff.
            run("moonlightmagic energy full");
            send(new BoxTogglePacket(parked.m_19879_()));
            send(new BoxBoardPacket(parked.m_19879_()));
            send(new WandActionPacket(WandActionPacket.Action.BOX_TAKEOFF));
            run("relog");
            assertFalse(player().m_20147_(), "a rider who logs out in flight is saved without its invulnerability");
            run("tick 101");
            assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
            // The player lands back within the bound of 64 from the start at 6250, 64, 200.
            assertTrue(player().m_20183_().m_123331_(new BlockPos(6250, 64, 200)) < 64, player().m_20183_().toString());
            // The castle's platform spot stays empty in the overworld, so the castle is built only
            // in its own realm.
            assertTrue(overworld.m_8055_(new BlockPos(0, 95, 90)).m_60795_(), "no castle landing platform at home");
        } finally {
            // Removes every energy box from every level, collecting them first so the entity list
            // isn't changed while it is being walked.
            for (ServerLevel l : HOST.server().m_129785_()) {
                List<Entity> boxes = new ArrayList<>();
                l.m_142646_().m_142273_().forEach(e -> { if (e instanceof FairyEnergyBoxEntity) boxes.add(e); });
                boxes.forEach(Entity::m_146870_);
            }
            player().m_8127_();
            run("select 0");
            // Sends the player back to the overworld if the test ended elsewhere.
            if (player().m_9236_() != overworld) player().m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void savedDataSurvivesSaveAndLoad() {
        // Each saved-data class is written to a CompoundTag and loaded back; the copy must answer
        // the same as the original.
        MoonHallData halls = new MoonHallData();
        halls.add(new BlockPos(6300, -26, 300));
        halls.add(new BlockPos(6310, -26, 300));
        halls.markPrepared(new BlockPos(6310, -26, 300));
        MoonHallData hallsAgain = MoonHallData.load(halls.m_7176_(new CompoundTag()));
        assertEquals(halls.floors(), hallsAgain.floors());
        assertFalse(hallsAgain.wasPrepared(new BlockPos(6300, -26, 300)));
        assertTrue(hallsAgain.wasPrepared(new BlockPos(6310, -26, 300)));

        BurntRingData rings = new BurntRingData();
        // Woken at 3: the reloaded copy must refuse waking again at 3 and allow it at 4.
        rings.markWoken(new BlockPos(6300, 64, 310), 3);
        BurntRingData ringsAgain = BurntRingData.load(rings.m_7176_(new CompoundTag()));
        assertFalse(ringsAgain.canWake(new BlockPos(6300, 64, 310), 3));
        assertTrue(ringsAgain.canWake(new BlockPos(6300, 64, 310), 4));

        TraceSeedData seeded = new TraceSeedData();
        seeded.setSeeded(true);
        assertTrue(TraceSeedData.load(seeded.m_7176_(new CompoundTag())).seeded());
    }

    // ---- entities ----

    @Test
    void summonableModEntitiesSummonAndTickTheRestAreRefused() {
        run("tp 6300.5 64 380.5");
        StringBuilder out = new StringBuilder();
        int i = 0, refused = 0;
        for (var entry : ModEntities.ENTITY_TYPES.getEntries()) {
            // Each type gets its own spot 8 blocks apart, starting at x 6210.
            String said = run("summon " + entry.getId() + " " + (6210 + 8 * i++) + " 64 300");
            out.append(said);
            // When m_20654_ is false for the type, the command must be refused with the standard
            // chat message.
            if (!entry.get().m_20654_()) {
                assertTrue(said.contains("[chat] Can't summon entity of type " + entry.getId()), said);
                refused++;
            }
        }
        List<Entity> summoned = new ArrayList<>();
        // Every entity in the level except the player is counted: 20 types minus 9 refused leaves
        // 11.
        level().m_142646_().m_142273_().forEach(e -> { if (e != player()) summoned.add(e); });
        assertEquals(20, i);
        assertEquals(9, refused);
        assertEquals(11, summoned.size(), out.toString());
        run("tick 40");
        // After 40 ticks each summoned entity must have ticked at least 40 times or have been
        // removed.
        for (Entity e : summoned) assertTrue(e.f_19797_ >= 40 || e.m_213877_(), e.toString());
    }

    @Test
    void blackFairyBoltsThePlayer() {
        player().m_36324_().m_38705_(10); // no natural regeneration
        // The fairy stands six blocks east; 60 ticks give it time to fire.
        String out = run("tp 6300.5 64 100.5", "summon moonlight_magic:black_fairy 6306.5 64 100.5", "tick 60");
        try {
            assertTrue(player().m_21223_() < player().m_21233_(), out);
            assertNotNull(player().m_21124_(MobEffects.f_19597_), "slowed by the bolt");
        } finally {
            // Slowness and food are reset even on failure so later tests start from the same
            // player state.
            player().m_21195_(MobEffects.f_19597_);
            player().m_36324_().m_38705_(20);
        }
    }

    // ---- loot ----

    @Test
    void addItemModifierAddsItsItemByChance() {
        // Bare parameters are enough because the modifier is built with no conditions.
        LootContext ctx = new LootContext(new LootParams(level()), RandomSource.m_216327_());
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        // With chance 1 the stack of 2 Pool Dust is added.
        new AddItemLootModifier(new LootItemCondition[0], new ItemStack(ModItems.POOL_DUST.get(), 2), 1f).apply(loot, ctx);
        assertEquals(1, loot.size());
        assertEquals(2, loot.get(0).m_41613_());
        // With chance 0 nothing is added, so the list keeps its one entry.
        new AddItemLootModifier(new LootItemCondition[0], new ItemStack(ModItems.POOL_DUST.get()), 0f).apply(loot, ctx);
        assertEquals(1, loot.size());
    }

    // ---- helpers ----

    private static ServerLevel level() {
        // The player's current level, so tests that travel read the level the player is in.
        return player().m_284548_();
    }

    private static BlockState at(int x, int y, int z) {
        return level().m_8055_(new BlockPos(x, y, z));
    }

    private static int age(BlockPos pos) {
        // Casts the flax block to CropBlock to read the age of the state at pos.
        return ((CropBlock) ModBlocks.MOON_FLAX.get()).m_52305_(level().m_8055_(pos));
    }

}
