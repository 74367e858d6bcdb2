/*
 * Drives the mod's player and level event handlers end to end through ServerJobTest's command
 * runner. Each test builds up player state with run lines, sends packets or posts events, and then
 * checks the player data, world blocks, entities or client-side mirrors. mage prepares an awakened
 * player holding the wand. asClient switches the dist to client so server-to-client messages fill
 * ClientPlayerData and MarkedCreepers. inCastle moves the player into the fairy castle realm and
 * tidies up on the way back. Several tests remove what they add (whitelist entries, destroy modes,
 * sneak state, entities) before returning.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.client.ClientPlayerData;
import com.mivolia.magic.client.MarkedCreepers;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.entity.CrackedJarEntity;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.GuardianSpriteEntity;
import com.mivolia.magic.entity.HarvestSpriteEntity;
import com.mivolia.magic.entity.MoonlightOrbEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.BoxBoardPacket;
import com.mivolia.magic.network.BoxTogglePacket;
import com.mivolia.magic.network.DestroyModePacket;
import com.mivolia.magic.spell.DestroyModes;
import com.mivolia.magic.story.SpriteScenes;
import com.mivolia.magic.world.Realms;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.DistExecutor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The mod's player and level handlers, run through the stand-in server as a player plays. */
class HandlerJobsTest extends ServerJobTest {
    /**
     * Five learn commands joined by '|'. Callers split on "\\|" because split takes a regex, where
     * a bare '|' would be alternation. Learning all five is what makes a rank-up due, at login in
     * the first test and as a scene in serverStopEndsSpellsAndClearsRegistries.
     */
    private static final String NOVICE5 = "moonlightmagic learn moonlight_glow|moonlightmagic learn move|"
            + "moonlightmagic learn destroy|moonlightmagic learn grow|moonlightmagic learn extinguish";

    /** Awakened, with the wand in hand, plenty of energy and enlightenment, and the given lines run after. */
    private static String mage(String... lines) {
        // The setup output is thrown away and only the output of the caller's lines is returned,
        // so assertions see messages from those lines alone. "select 0" puts hotbar slot 0 in
        // hand, the slot the tests later expect the wand in.
        run("moonlightmagic awaken", "moonlightmagic enlightenment 100000", "moonlightmagic energy full",
                "moonlightmagic wand give", "select 0");
        return run(lines);
    }

    /**
     * Walks every entity the level holds and keeps those of the given class for which m_213877_ is
     * false, cast to that class.
     */
    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        List<T> out = new ArrayList<>();
        level.m_142646_().m_142273_().forEach(e -> { if (type.isInstance(e) && !e.m_213877_()) out.add(type.cast(e)); });
        return out;
    }

    /** Runs lines while this program is the client launcher too, so server-to-client messages reach their handlers. */
    private static String asClient(String... lines) {
        // The previous dist is put back in finally, so a failed assertion inside run cannot leave
        // later tests running as the client.
        Dist was = DistExecutor.getDist();
        DistExecutor.setDist(Dist.CLIENT);
        try {
            return run(lines);
        } finally {
            DistExecutor.setDist(was);
        }
    }

    private static boolean glowOn() {
        return data().isSpellActive("moonlight_glow");
    }

    @Test
    void loginRepairsStaleLightPromotesOverdueRankAndSyncsWhitelist() {
        mage("moonlightmagic learn moonlight_glow", "moonlightmagic select moonlight_glow", "use", "tick 5");
        BlockPos light = data().glowLightPos();
        assertTrue(player().m_9236_().m_8055_(light).m_60713_(Blocks.f_152480_));
        data().deactivateSpell("moonlight_glow"); // as a crash leaves it: the light is recorded, the spell is not on
        // Learning the five novice spells while rank is forced back to 0 leaves a promotion
        // overdue for the login handler to grant.
        run(NOVICE5.split("\\|"));
        run("moonlightmagic rank 0");
        data().addToWhitelist("minecraft:stone");
        // Clearing the client mirror first means the check below can only pass if the relog itself
        // sent the whitelist.
        ClientPlayerData.reset();
        // Relogging as client lets the login sync packets reach ClientPlayerData.
        String out = asClient("relog");
        assertTrue(player().m_9236_().m_8055_(light).m_60795_(), "stale light removed");
        assertNull(data().glowLightPos());
        assertTrue(out.contains("升阶为 apprentice"), out);
        assertTrue(ClientPlayerData.destroyWhitelist().contains("minecraft:stone"));
        // Takes the entry back out so tests that run later do not see it.
        data().removeFromWhitelist("minecraft:stone");
        run("tick 200"); // the rank-up scene plays out
    }

    @Test
    void logoutStopsSpellsAndForgetsCooldowns() {
        mage("moonlightmagic rank 1", "moonlightmagic learn blink", "moonlightmagic learn moonlight_glow",
                "moonlightmagic select blink", "use", "moonlightmagic select moonlight_glow", "use", "tick 5");
        BlockPos light = data().glowLightPos();
        // The blink cooldown is proven to exist before the relog, so the later check shows logout
        // cleared it.
        assertTrue(run("moonlightmagic select blink", "use").contains("Blink is recharging"));
        // Sets non-default modes directly; after the relog they must be back at SINGLE and HAND.
        DestroyModes.request(player(), SpellLevel.FULL, DestroyRules.Mode.WALL, DestroyRules.LeftMode.SILK);
        run("relog");
        assertFalse(glowOn());
        assertTrue(player().m_9236_().m_8055_(light).m_60795_());
        assertFalse(run("use").contains("recharging"), "cooldown forgotten at logout");
        assertEquals(DestroyRules.Mode.SINGLE, DestroyModes.shapeOf(player(), SpellLevel.FULL), "destroy modes forgotten at logout");
        assertEquals(DestroyRules.LeftMode.HAND, DestroyModes.leftOf(player(), SpellLevel.FULL));
    }

    @Test
    void deathStopsSpellsAndKeepsBoundItems() {
        mage("moonlightmagic learn moonlight_glow", "moonlightmagic select moonlight_glow", "use", "give minecraft:gunpowder 3");
        assertTrue(glowOn());
        // The kill output is kept only as the failure message. The finally block respawns the
        // player even if an assertion fails, so later tests do not start with a dead player.
        String out = run("kill");
        try {
            assertFalse(glowOn(), out);
            List<ItemEntity> drops = all(ItemEntity.class);
            // One ItemEntity in total: the bound wand does not drop, and the three gunpowder come
            // out as a single stack entity.
            assertEquals(1, drops.size(), "only the gunpowder drops");
            assertTrue(drops.get(0).m_32055_().m_150930_(Items.f_42403_));
        } finally {
            run("respawn", "tick");
        }
        assertTrue(player().m_150109_().m_8020_(0).m_150930_(ModItems.MOONLIGHT_WAND.get()), "wand back after respawn");
    }

    /** Runs {@code body} in the fairy castle realm, reached by the host's dimension change (as the box's landing ends), then comes home. */
    private static void inCastle(Runnable body) {
        // Remembered before the teleport so the finally block can bring the player back to the
        // same level.
        ServerLevel overworld = player().m_284548_();
        player().m_8999_(HOST.server().m_129880_(Realms.FAIRY_CASTLE), 1200.5, 64, 0.5, 0, 0);
        try {
            body.run();
        } finally {
            // Cleanup always runs: every non-player entity in the castle level is discarded. The
            // two effects the castle tests check for are removed before the return trip, so no
            // castle state carries into the next test.
            player().m_8127_();
            all(player().m_284548_(), Entity.class).forEach(e -> { if (e != player()) e.m_146870_(); });
            player().m_21195_(MobEffects.f_19614_);
            player().m_21195_(MobEffects.f_19605_);
            player().m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void travelToAnotherDimensionStopsSpellsAndTakesSpritesAlong() {
        ServerLevel overworld = player().m_284548_();
        // Rank 4 and full energy are needed for guardian_sprite. The 80 ticks after summoning pass
        // before the glow is cast, so the sprite is in the world when the travel happens.
        mage("moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic learn guardian_sprite", "moonlightmagic learn moonlight_glow",
                "moonlightmagic select guardian_sprite", "use", "tick 80", "moonlightmagic select moonlight_glow", "use");
        assertTrue(glowOn());
        inCastle(() -> {
            assertFalse(glowOn(), "travel stops spells");
            // Counting one sprite in the castle and none in the overworld shows the sprite was
            // moved, not copied or left behind.
            assertEquals(1, all(player().m_284548_(), GuardianSpriteEntity.class).size(), "the sprite follows at once");
            assertTrue(all(overworld, GuardianSpriteEntity.class).isEmpty());
        });
    }

    @Test
    void castleGardenRegeneratesTheAwakened() {
        mage();
        inCastle(() -> {
            // Ticks one at a time for up to 60 ticks and stops as soon as the effect appears, so
            // the test does not hang on the exact timing of the garden's check.
            for (int i = 0; i < 60 && player().m_21124_(MobEffects.f_19605_) == null; i++) run("tick");
            assertNotNull(player().m_21124_(MobEffects.f_19605_));
        });
    }

    @Test
    void castleScorpionGrassPoisonsEvenASeatedPlayer() {
        mage("moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic learn fairy_energy_box", "moonlightmagic select fairy_energy_box");
        inCastle(() -> {
            // The grass goes two blocks in front of the player, who stands at z 0.5. "use" casts
            // the box, and 61 ticks let it appear before it is looked up.
            run("setblock 1200 64 2 moonlight_magic:scorpion_grass", "use", "tick 61");
            FairyEnergyBoxEntity box = all(FairyEnergyBoxEntity.class).get(0);
            // Toggle, then board, sent as the client would send them for this box's entity id.
            send(new BoxTogglePacket(box.m_19879_()), new BoxBoardPacket(box.m_19879_()));
            assertSame(box, player().m_20202_()); // seated over the grass: the block itself only touches who walks in it
            run("tick 20");
            assertNotNull(player().m_21124_(MobEffects.f_19614_));
        });
    }

    @Test
    void serverStopEndsSpellsAndClearsRegistries() {
        mage(NOVICE5.split("\\|")); // the rank-up scene starts
        run("moonlightmagic learn blink", "moonlightmagic select blink", "use");
        assertTrue(run("use").contains("recharging"));
        run("moonlightmagic select moonlight_glow", "use");
        assertTrue(glowOn());
        assertTrue(SpriteScenes.runningCount() > 0);
        // Posts the stopping event straight onto the Forge bus without stopping HOST's server. The
        // handlers run, and the server stays usable for the asserts and later tests.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(HOST.server()));
        assertFalse(glowOn());
        assertEquals(0, SpriteScenes.runningCount());
        // The blink cooldown set above is gone after the stop event.
        assertFalse(run("moonlightmagic select blink", "use").contains("recharging"));
    }

    @Test
    void playerTickDrainsEnergyAndReturnsTheWand() {
        // Energy drops to 0 while the glow is on. "drop" then tosses the held wand, and the 40
        // ticks give the player tick handler time both to end the glow and to return the wand.
        mage("moonlightmagic learn moonlight_glow", "moonlightmagic select moonlight_glow", "use", "moonlightmagic energy 0");
        String out = run("drop", "tick 40");
        assertTrue(out.contains("Not enough moonlight energy"), out);
        assertFalse(glowOn());
        assertTrue(player().m_150109_().m_8020_(0).m_150930_(ModItems.MOONLIGHT_WAND.get()), "tossed wand given back");
    }

    @Test
    void dataIsSyncedToTheClientEveryTenTicks() {
        mage("moonlightmagic learn moonlight_glow");
        ClientPlayerData.reset();
        // Changes stored energy only on the server side. The value reaching ClientPlayerData after
        // ten ticks as client proves the periodic sync carried it.
        data().pool().setStored(123);
        asClient("tick 10");
        assertEquals(123, ClientPlayerData.stored());
        assertEquals(List.of("moonlight_glow"), ClientPlayerData.learnedSpells());
        assertTrue(ClientPlayerData.isAwakened());
    }

    @Test
    void boundItemsCannotBeTossedOrFramed() {
        // The frame sits two blocks in front of the player, and pitch 30 aims the look down at it.
        mage("give minecraft:gunpowder 2", "summon minecraft:item_frame 0.5 64 2.5", "tp 0.5 64 0.5 0 30");
        assertTrue(run("drop").contains("can't be dropped"));
        assertTrue(all(ItemEntity.class).isEmpty());
        assertTrue(player().m_150109_().m_8020_(0).m_150930_(ModItems.MOONLIGHT_WAND.get()), "the wand stays");
        ItemFrame frame = all(ItemFrame.class).get(0);
        // The wand is given again and slot 0 is re-selected before trying the frame.
        run("moonlightmagic wand give", "select 0");
        assertTrue(run("interact").contains("can't go in an item frame"));
        assertTrue(frame.m_31822_().m_41619_());
        // Slot 1 holds the gunpowder. Interacting puts one in the frame, and dropping leaves
        // exactly one ItemEntity.
        run("select 1", "interact", "drop");
        assertTrue(frame.m_31822_().m_150930_(Items.f_42403_), "other items go in");
        assertEquals(1, all(ItemEntity.class).size(), "and can be dropped");
    }

    @Test
    void monstersKilledByAnEntityDropAnOrbAQuarterOfTheTime() {
        // Far from spawn, so blocks and entities from other tests are not in the way.
        run("tp 1000.5 64 0.5 0 20");
        int orbs = 0;
        // Forty creepers, each set to 1 health and hit once by the player. At a quarter chance the
        // expected total is 10 orbs, and the 2 to 20 bounds leave room for randomness. All
        // non-player entities are discarded each round, so get(0) finds the new creeper.
        for (int i = 0; i < 40; i++) {
            run("summon minecraft:creeper 1000.5 64 2.5");
            all(Creeper.class).get(0).m_21153_(1.0F);
            run("attack");
            assertTrue(all(Creeper.class).isEmpty() || all(Creeper.class).get(0).m_21224_());
            orbs += all(MoonlightOrbEntity.class).size();
            all(Entity.class).forEach(e -> { if (e != player()) e.m_146870_(); });
        }
        assertTrue(orbs >= 2 && orbs <= 20, "orbs: " + orbs);
        // Ten creepers dropped from y 100 onto ground near y 64. Sixty ticks lets them fall and
        // die with no killing entity, so no orb may appear.
        for (int i = 0; i < 10; i++) run("summon minecraft:creeper 1003.5 100 0.5");
        run("tick 60");
        assertTrue(all(Creeper.class).stream().allMatch(Creeper::m_21224_), "fell to death");
        assertTrue(all(MoonlightOrbEntity.class).isEmpty(), "no orb without a killer");
    }

    @Test
    void guardianAuraSoftensDamageKnockbackAndControl() {
        // The damage from a fall from y 75 with no aura is measured first, as the baseline "bare"
        // taken from 20 health.
        run("tp 1000.5 64 0.5", "tp 1000.5 75 0.5", "tick 30");
        float bare = 20 - player().m_21223_();
        player().m_21153_(20);
        mage("moonlightmagic rank 4", "moonlightmagic energy full", "moonlightmagic learn guardian_sprite", "moonlightmagic select guardian_sprite",
                "use", "tick 80", "tp 1000.5 75 0.5", "tick 30");
        // The same fall with the guardian aura should cost 0.7 of the baseline, within 0.3 health.
        assertEquals(bare * 0.7F, 20 - player().m_21223_(), 0.3F, "30 % less damage");
        player().m_20256_(Vec3.f_82478_);
        // With velocity zeroed first, a 0.4 knockback along x would leave x velocity at -0.4. The
        // aura halves it, so -0.2 is expected.
        player().m_147240_(0.4, 1, 0);
        assertEquals(-0.2, player().m_20184_().f_82479_, 1e-6, "half knockback");
        assertTrue(player().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100)), "crescent: control effects still land");
        // Raising the spell to moon_god and recasting swaps the aura for the super-armor version.
        run("moonlightmagic setlevel guardian_sprite moon_god", "moonlightmagic select guardian_sprite", "use", "tick 80");
        // The slowness from the earlier check is removed first, so a false result below comes from
        // the aura and not from an effect already present.
        player().m_21195_(MobEffects.f_19597_);
        assertFalse(player().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100)), "super armor: no slowness");
        player().m_20256_(Vec3.f_82478_);
        player().m_147240_(0.4, 1, 0);
        assertEquals(0.0, player().m_20184_().f_82479_, 1e-6, "no knockback");
    }

    @Test
    void sealedCreeperStaysSealedAfterReloadAndIsShownToNewWatchers() {
        mage("moonlightmagic learn extinguish", "moonlightmagic setlevel extinguish full", "moonlightmagic select extinguish",
                "tp 1000.5 64 0.5 0 0", "summon minecraft:creeper 1000.5 64 4.5");
        Creeper creeper = all(Creeper.class).get(0);
        // Velocity is zeroed so the creeper stays four blocks in front of the player, where the
        // pitch-10 cast aims.
        creeper.m_20256_(Vec3.f_82478_);
        run("tp 1000.5 64 0.5 0 10", "use");
        // Sealed here means no goal in the creeper's goal selector wraps a SwellGoal.
        assertTrue(creeper.f_21345_.m_148105_().stream().noneMatch(g -> g.m_26015_() instanceof SwellGoal), "sealed");
        // The creeper is saved to a tag and discarded. A fresh creeper is then loaded from that
        // tag and added to the level, so the seal must come back from the saved data alone.
        CompoundTag saved = creeper.m_20240_(new CompoundTag());
        creeper.m_146870_();
        Creeper reloaded = EntityType.f_20558_.m_20615_(player().m_9236_());
        reloaded.m_20258_(saved);
        player().m_284548_().m_7967_(reloaded);
        assertTrue(reloaded.f_21345_.m_148105_().stream().noneMatch(g -> g.m_26015_() instanceof SwellGoal), "still sealed");
        // Relogging as client checks that a watcher who arrives later is still told the creeper is
        // marked.
        asClient("relog");
        assertTrue(MarkedCreepers.isMarked(reloaded), "the rejoining player's client is told");
    }

    @Test
    void harvestSpriteIsBoundToAContainerWithSneakAndWand() {
        mage("moonlightmagic rank 1", "moonlightmagic energy full", "moonlightmagic learn harvest_sprite",
                "moonlightmagic select harvest_sprite", "tp 1050.5 64 0.5 0 0", "use", "tick 40", "setblock 1050 64 4 minecraft:chest");
        HarvestSpriteEntity sprite = all(HarvestSpriteEntity.class).get(0);
        // dy is the height of the sprite's box centre above the player's eye (feet at 64 plus eye
        // height). The player is placed two blocks in front of the sprite on z with pitch
        // -atan2(dy, 2) in degrees, which looks straight at it. For example, dy = 1 gives about
        // -26.6, looking up. Locale.ROOT keeps %f printing a '.' decimal point whatever the
        // default locale.
        Vec3 at = sprite.m_20191_().m_82399_();
        double dy = at.f_82480_ - 64 - player().m_20192_();
        run(String.format(java.util.Locale.ROOT, "tp %f 64 %f 0 %f", at.f_82479_, at.f_82481_ - 2, -Math.toDegrees(Math.atan2(dy, 2))), "sneak on");
        // Sneaking is turned off in finally, so a failed assertion does not leave the player
        // sneaking.
        try {
            // Both tries before the sprite is chosen only return the hint.
            assertTrue(run("useon 1050 64 4").contains("Sneak-use your sprite"), "choose the sprite first");
            assertTrue(run("interact").contains("Sneak-use your sprite"));
            // The block under the chest is rejected as not a container, and nothing gets bound.
            assertTrue(run("useon 1050 63 4").contains("not a container"));
            assertNull(sprite.boundContainer());
            run("interact");
            assertTrue(run("useon 1050 64 4").contains("bound to the container at 1050, 64, 4"));
            assertEquals(new BlockPos(1050, 64, 4), sprite.boundContainer());
            // Interacting with an already bound sprite unbinds it.
            assertTrue(run("interact").contains("unbound from 1050, 64, 4"));
            assertNull(sprite.boundContainer());
        } finally {
            run("sneak off");
        }
    }

    @Test
    void ripeCropsOnMoonFarmlandDropTwoExtraPasses() {
        ServerLevel level = player().m_284548_();
        CropBlock flax = (CropBlock) ModBlocks.MOON_FLAX.get();
        // The expected ItemEntity counts per case are: ripe on moon farmland gives 3 (the normal
        // drop plus two extra passes); ripe without moon farmland under it gives 1; unripe (age 0)
        // on moon farmland gives 1.
        int[] expected = {3, 1, 1};
        for (int i = 0; i < 3; i++) {
            BlockPos crop = new BlockPos(1010 + 2 * i, 64, 10);
            // Case 1 leaves whatever block is below, so it has no moon farmland.
            if (i != 1) level.m_7731_(crop.m_7495_(), ModBlocks.MOON_FARMLAND.get().m_49966_(), 3);
            level.m_7731_(crop, flax.m_52289_(i == 2 ? 0 : flax.m_7419_()), 3);
            run("break " + crop.m_123341_() + " 64 10");
            assertEquals(expected[i], all(ItemEntity.class).size(), "case " + i);
            // Drops are discarded between cases, so each count starts from zero.
            all(ItemEntity.class).forEach(Entity::m_146870_);
        }
    }

    @Test
    void wandRightClickCastsOrEditsTheWhitelist() {
        mage("moonlightmagic learn moonlight_glow", "moonlightmagic learn destroy", "moonlightmagic setlevel destroy full",
                "moonlightmagic select moonlight_glow");
        // The cast reports its advancement event in the command output.
        assertTrue(run("use").contains("[advancement event] cast_moonlight_glow"));
        assertTrue(glowOn());
        // A destroy-mode packet is sent before selecting destroy. With it, using the wand while
        // looking down (pitch 60) at the ground adds that block to the whitelist. The packet at
        // the end of the test sends the other value back.
        send(new DestroyModePacket(0, 2));
        String out = run("moonlightmagic select destroy", "tp 0.5 64 0.5 0 60", "use");
        assertTrue(out.contains("to the Destroy whitelist"), out);
        assertTrue(data().isWhitelisted("minecraft:grass_block"));
        data().removeFromWhitelist("minecraft:grass_block");
        send(new DestroyModePacket(0, 0));
    }

    @Test
    void moonHallKeeperSummonsTheCrackedJarOnce() {
        mage("tp 1100.5 64 100.5", "moonlightmagic trace place crater", "give moonlight_magic:crater_key");
        BlockPos door = null;
        // Scans a 21 by 16 by 21 box around the placed crater. The last trace stone found becomes
        // the door.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(1090, 55, 90), new BlockPos(1110, 70, 110))) {
            if (player().m_9236_().m_8055_(p).m_60713_(ModBlocks.MOON_TRACE_STONE.get())) door = p.m_7949_();
        }
        assertNotNull(door);
        String at = door.m_123341_() + " " + door.m_123342_() + " " + door.m_123343_();
        // The crater key sits in slot 1 and is used on the door twice.
        run("select 1", "useon " + at, "useon " + at);
        // The hall lies 90 blocks below the door, and the player is teleported one block above its
        // floor.
        int hallY = door.m_123342_() - 60 - 30;
        assertTrue(all(CrackedJarEntity.class).isEmpty());
        String out = run("tp " + door.m_123341_() + ".5 " + (hallY + 1) + " " + door.m_123343_() + ".5", "tick 20");
        assertTrue(out.contains("Something stirs in the Moon Hall!"), out);
        assertEquals(1, all(CrackedJarEntity.class).size());
        // Once the jar is discarded, 60 more ticks without a new one show the keeper fires only
        // once.
        all(CrackedJarEntity.class).get(0).m_146870_();
        run("tick 60");
        assertTrue(all(CrackedJarEntity.class).isEmpty(), "not summoned again");
    }
}
