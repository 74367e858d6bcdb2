/*
 * Drives client behaviour end to end through the base class's run and caster helpers. Each test
 * feeds the scripted client a sequence of verb strings: commands, key, click and scroll events,
 * tick counts, and the screen, hud and render dumps. It then asserts on the printed lines such as
 * "[hud] ...", "[screen] ..." and "[render] ...", or on the player and its data afterwards. State
 * carries from one run call to the next within a test, so the order of calls matters; a sneak key
 * pressed "down" in one run stays held until a later "up".
 */
package com.mivolia.magic.jobs.client;

import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.client.CryingCreeperRenderer;
import com.mivolia.magic.client.FairyColorStoneBakedModel;
import com.mivolia.magic.client.MoonlightKeys;
import com.mivolia.magic.client.PlacedLightRenderer;
import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.menu.MoonlightPackMenu;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Client-side jobs (setup, HUD and screens, input, renderers, book components), each run from the client start as a player runs it. */
class ClientJobsTest extends ClientJobTest {

    @Test
    void setupRegistersKeysOverlaysRenderersLayersAndModels() {
        assertTrue(HOST.keyMappings().containsAll(List.of(MoonlightKeys.SPELL_WHEEL, MoonlightKeys.MOVE_SELECT)));
        // getKey().m_84873_() yields the bound GLFW key code, so these two lines pin the default
        // bindings; later tests press these mappings by name rather than by key.
        assertEquals(GLFW.GLFW_KEY_X, MoonlightKeys.SPELL_WHEEL.getKey().m_84873_());
        assertEquals(GLFW.GLFW_KEY_V, MoonlightKeys.MOVE_SELECT.getKey().m_84873_());
        // Comparing the key set's toString checks the overlay ids and their iteration order in a
        // single assertion.
        assertEquals("[moonlight_magic:moonlight_energy, moonlight_magic:moonlight_growth_popup, moonlight_magic:moonlight_phantom_info]",
                HOST.overlays().keySet().toString());
        // Each registered mod entity type needs a renderer; the failure message names the type id
        // that lacks one.
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITY_TYPES.getEntries()) {
            assertNotNull(HOST.entityRenderers().get(type.get()), type.getId().toString());
        }
        // A vanilla entity type gets the mod's CryingCreeperRenderer in place of its own renderer.
        assertInstanceOf(CryingCreeperRenderer.class, HOST.entityRenderers().get(EntityType.f_20558_));
        assertInstanceOf(PlacedLightRenderer.class, HOST.blockEntityRenderers().get(ModBlocks.PLACED_LIGHT_ENTITY.get()));
        for (Block plant : List.of(ModBlocks.MOON_FLAX.get(), ModBlocks.SCORPION_GRASS.get(), ModBlocks.RAINBOW_FLOWER.get())) {
            // assertSame, so each plant's default state must map to that very RenderType instance,
            // not merely an equal one.
            assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.m_109282_(plant.m_49966_()));
        }
        // The inventory variant of the fairy color stone must resolve to the custom baked model
        // rather than a plain one.
        assertInstanceOf(FairyColorStoneBakedModel.class, mc().m_91304_().m_119422_(
                new ModelResourceLocation(new ResourceLocation("moonlight_magic", "fairy_color_stone"), "inventory")));
        // Holding the stone and dumping a frame must show it drawn in hand by
        // FairyColorStoneRenderer.
        String out = run("give moonlight_magic:fairy_color_stone", "render");
        assertTrue(out.contains("[render] hand moonlight_magic:fairy_color_stone FairyColorStoneRenderer"), out);
    }

    @Test
    void hudShowsGaugeSyncedDataDestroyLineAndGrowthPopup() {
        assertFalse(run("tick 10", "hud").contains("[hud]"), "no HUD before awakening");
        // Energy 1234 must show as the current value of the gauge and power 7 as the "+7" growth
        // popup; the 320000 maximum is taken as the printed text.
        String out = caster("destroy", "full", "moonlightmagic energy 1234", "moonlightmagic power 7", "tick 10", "hud");
        assertTrue(out.contains("[hud] 1234 / 320000 @"), out);
        assertTrue(out.contains("[hud] +7 @"), out);
        // the shape (V) and left-click modes cycle on the client: each changes only its own half
        String[] modes = destroyModes();
        run("key key.moonlight_magic.move_select");
        String[] shaped = destroyModes();
        // Pressing V changes the shape half and leaves the left-click half as it was.
        assertNotEquals(modes[0], shaped[0]);
        assertEquals(modes[1], shaped[1]);
        run("click left");
        // A left click then changes only the second half, compared with the state after the V
        // press.
        assertNotEquals(shaped[1], destroyModes()[1]);
        // With no spell selected, the destroy line disappears from the HUD entirely.
        assertFalse(run("moonlightmagic select none", "tick 10", "hud").contains("Destroy:"));
    }

    /** The HUD's destroy line "Destroy: shape | left" as {shape, left}. */
    private static String[] destroyModes() {
        String hud = run("hud");
        int at = hud.indexOf("[hud] Destroy: ");
        assertTrue(at >= 0, hud);
        // 15 is the length of "[hud] Destroy: ", so the cut starts just after it and stops before
        // the " @" position suffix; e.g. "[hud] Destroy: Single | Edit Whitelist @..." gives
        // {"Single", "Edit Whitelist"}.
        return hud.substring(at + 15, hud.indexOf(" @", at)).split(" \\| ");
    }

    @Test
    void phantomPanelShowsWhileLookedAt() {
        String out = caster("moon_phantom", "crescent", "tp 0.5 64 0.5 0 10", "click right", "tick 5", "hud");
        assertTrue(out.contains("[hud] Moon Phantom: "), out);
        // Turning to yaw 180 faces away from the phantom, so the panel must go once nothing is
        // looked at.
        assertFalse(run("tp 0.5 64 0.5 180 0", "tick", "hud").contains("Moon Phantom"));
    }

    @Test
    void bossBarsAreThemedWhileTheBossIsSeen() {
        String out = run("summon moonlight_magic:cracked_jar 5 64 5", "summon moonlight_magic:undying_stone -5 64 5", "tick", "hud");
        // themed: the name above a 28 px frame (vanilla: at y 3, next bar 19 px lower)
        assertTrue(out.contains("[hud] Cracked Jar @196,-3"), out);
        assertTrue(out.contains("[hud] Undying Stone @187,35"), out);
        // At x 500 the bosses are out of tracking range, so their themed bars must no longer be
        // drawn.
        assertFalse(run("tp 500 64 0", "tick", "hud").contains("Cracked Jar"), "out of tracking range");
    }

    @Test
    void packScreenOpensOnUseAndClosesOnEscape() {
        String out = run("give moonlight_magic:moonlight_pack", "click right", "screen");
        assertTrue(out.contains("[screen] MoonlightPackScreen: Moonlight Pack"), out);
        // Both the server-side player and the client's local player must hold the pack menu as
        // their open container.
        assertInstanceOf(MoonlightPackMenu.class, player().f_36096_);
        assertInstanceOf(MoonlightPackMenu.class, mc().f_91074_.f_36096_);
        assertTrue(run("screen esc", "screen").contains("[screen] none"));
        // Filled by clicks: pick up and place; a shift-click merges onto that stack; one out into a full inventory moves part.
        String hotbar1 = "screen 159 187", pack0 = "screen 141 63", reopen = "screen esc", shows = "[screen] item.minecraft.gunpowder @133,55";
        run("give minecraft:gunpowder 6", "click right", hotbar1, "click left", pack0, "click left", "give minecraft:gunpowder 5",
                "key key.sneak down", hotbar1, "click left", reopen);
        out = run("click right", "screen");
        assertTrue(out.contains(shows) && out.contains("[screen] 11 @"), out);
        // The 60 gunpowder and the 2176 arrows (34 stacks of 64) fill the inventory. With sneak
        // still held, the click on pack slot 0 can move only 4 of the 11 onto the 60-stack,
        // leaving 7.
        run("give minecraft:gunpowder 60", "give minecraft:arrow 2176", pack0, "click left", "key key.sneak up", reopen);
        out = run("click right", "screen");
        assertTrue(out.contains(shows) && out.contains("[screen] 7 @"), out);
        // Closes the pack so no screen stays open after the test.
        run(reopen);
    }

    @Test
    void spellWheelKeyOpensWheelAndClickSelects() {
        // Before awakening the spell-wheel key opens nothing.
        assertTrue(run("key key.moonlight_magic.spell_wheel", "screen").contains("[screen] none"), "not before awakening");
        String out = caster("moon_phantom", "crescent", "moonlightmagic learn grow", "tick 10", "key key.moonlight_magic.spell_wheel", "screen");
        assertTrue(out.contains("[screen] SpellWheelScreen: Spell Wheel"), out);
        assertTrue(out.contains("[screen] Grow @") && out.contains("[screen] Moon Phantom @"), out);
        // The click at 213,60 must hit the Grow entry: it selects grow and closes the wheel.
        out = run("screen 213 60", "click left", "screen");
        assertTrue(out.contains("[screen] none"), out);
        assertEquals("grow", data().selectedSpell());
    }

    @Test
    void holdingRightClickEmptyHandedAtTheSkySummonsTheWand() {
        run("moonlightmagic awaken", "tp 0.5 64 0.5 0 90", "tick", "key key.use 45");
        // Pitch 90 looks straight down at a block, so even a 45-tick hold must not summon the
        // wand.
        assertFalse(data().isWandSummoned(), "not while looking at a block");
        run("tp 0.5 64 0.5 0 -90", "tick", "key key.use 30");
        assertFalse(data().isWandSummoned(), "not before 40 ticks");
        // A fresh 45-tick hold at the sky passes the 40-tick mark that the earlier assertion
        // names.
        run("key key.use 45");
        assertTrue(data().isWandSummoned());
    }

    @Test
    void holdingRightClickChannelsUntilReleased() {
        caster("regrow", "crescent", "tp 0.5 64 0.5 0 -90");
        // Lowers the value to 6 so that channelling regrow can be seen raising it.
        player().m_21153_(6.0F);
        run("key key.use down", "tick 20");
        assertTrue(data().isSpellActive("regrow"));
        assertTrue(player().m_21223_() > 6.0F);
        // Releasing the key must end the channel within two ticks.
        run("key key.use up", "tick 2");
        assertFalse(data().isSpellActive("regrow"));
    }

    @Test
    void shiftRightClickPlacesAFixedLightWhereTheLevelAllows() {
        String[] place = {"tp 3000.5 64 0.5 0 40", "tick", "key key.sneak down", "click right", "key key.sneak up", "tick 2", "render"};
        // At level full the sneak-click places nothing; the same steps at moon_god must place a
        // light.
        assertFalse(caster("moonlight_glow", "full", place).contains("Light placed."));
        boolean glowing = data().isSpellActive("moonlight_glow");
        String out = caster("moonlight_glow", "moon_god", place);
        assertTrue(out.contains("[action bar] Light placed."), out);
        assertEquals(glowing, data().isSpellActive("moonlight_glow"), "the placing click leaves the glow as it was");
        // The placed light must be drawn by its block entity renderer, which takes 8 vertices.
        assertTrue(out.contains("PlacedLightRenderer: 8 vertices"), out);
    }

    @Test
    void rightClickBoardsTogglesAndJumpTakesOffTheBox() {
        String out = run("summon moonlight_magic:fairy_energy_box 0.5 64 2.5", "tp 0.5 64 0.5 0 20", "tick", "click right", "tick");
        assertTrue(out.contains("[action bar] The box is closed."), out);
        // Takes the box from the client's crosshair hit result, so the checks below use the same
        // entity the clicks reach.
        FairyEnergyBoxEntity box = (FairyEnergyBoxEntity) ((net.minecraft.world.phys.EntityHitResult) mc().f_91077_).m_82443_();
        run("key key.sneak down", "click right", "key key.sneak up", "tick");
        // A sneak-click toggles the box open instead of boarding it.
        assertTrue(box.isOpen());
        run("click right", "tick");
        // A plain click on the now open box must make it the player's vehicle.
        assertSame(box, player().m_20202_());
        // The jump key while aboard tries to fly the box, which a non-owner may not do.
        assertTrue(run("key key.jump").contains("[action bar] Only the owner can fly this box."));
    }

    @Test
    void sprintBoostsFlightWhileHeld() {
        caster("flight", "full", "click right", "tick 5", "key key.sprint down", "tick 2");
        assertTrue(data().flightBoosting());
        run("key key.sprint up", "tick 2");
        assertFalse(data().flightBoosting());
    }

    @Test
    void scrollVAndLeftClickDriveHeldMoveTargets() {
        run("scroll 1");
        // Without Move, one scroll step from the start leaves slot 8 selected; "select 0" resets
        // the slot for the Move half.
        assertEquals(8, player().m_150109_().f_35977_, "without Move the wheel moves the hotbar");
        run("select 0");
        String out = caster("move", "moon_god", "summon minecraft:creeper 0.5 64 3", "tick 2", "click right", "tick 10", "scroll 1");
        assertTrue(out.contains("[action bar] Distance: "), out);
        // With a held Move target, the same scroll changes the distance and leaves the hotbar on
        // slot 0.
        assertEquals(0, player().m_150109_().f_35977_);
        assertTrue(run("key key.moonlight_magic.move_select").contains("[action bar] Selected"));
        out = run("click left", "tick");
        // With a target held, the left click switches Move off.
        assertTrue(out.contains("[action bar] Move is off."), out);
    }

    @Test
    void extinguishSealShowsCryingCreeperAndItsBeam() {
        String out = caster("extinguish", "moon_god", "summon minecraft:creeper 0.5 64 3", "tick 2", "render");
        assertTrue(out.contains("CryingCreeperRenderer minecraft:textures/entity/creeper/creeper.png"), out);
        // Before the seal is used, the creeper keeps the vanilla texture and no beam is drawn
        // after particles.
        assertFalse(out.contains("after particles"), out);
        out = run("click right", "render");
        assertTrue(out.contains("CryingCreeperRenderer moonlight_magic:textures/entity/crying_creeper.png"), out);
        assertTrue(out.contains("[render] after particles: "), out);
    }

    @Test
    void logoutClearsClientSideSpellVisuals() {
        String out = caster("flight", "crescent", "click right", "tick 5", "render");
        // Flight adds an 8-vertex effect on the player, which the relog below must clear.
        assertTrue(out.contains("[render] player Dev: 8 vertices"), out);
        assertTrue(run("moonlightmagic learn destroy", "moonlightmagic setlevel destroy full", "moonlightmagic select destroy",
                "tick", "key key.moonlight_magic.move_select", "hud").contains("Destroy: Row"));
        out = run("relog", "render", "tick", "hud");
        assertFalse(out.contains("[render] player Dev"), out);
        // After relog the destroy shape must be back to Single, not the Row picked before.
        assertTrue(out.contains("Destroy: Single"), "the destroy mode is forgotten: " + out);
    }

    @Test
    void whitelistEditSyncsToTheBookPanel() {
        String page = "page com.mivolia.magic.book.DestroyWhitelistComponent x=14 y=4";
        assertTrue(run(page, "screen", "screen esc").contains("[screen] Destroy Whitelist (0) @14,4"));
        caster("destroy", "full", "tp 0.5 64 0.5 0 60");
        // At most three left clicks to reach the edit mode; the bound keeps a missing mode from
        // looping forever and lets the asserts below fail instead.
        for (int i = 0; i < 3 && !run("hud").contains("Edit Whitelist"); i++) run("click left"); // cycle to the whitelist edit mode
        String out = run("click right", "tick", page, "screen");
        assertTrue(out.contains("[screen] Destroy Whitelist (1) @14,4"), out);
        // Only the start of the added block's key is matched, after the list bullet.
        assertTrue(out.contains("[screen] · block.minecr"), out);
    }

    @Test
    void everyModEntityRendersAndSpellParticlesDraw() {
        StringBuilder out = new StringBuilder(caster("moon_phantom", "crescent"));
        for (String spell : List.of("regrow", "grow")) { // circles first: a spell entity in the way leaves them no ground
            out.append(run("moonlightmagic learn " + spell, "moonlightmagic setlevel " + spell + " full", "moonlightmagic select " + spell,
                    "tp 0.5 64 0.5 0 30", "tick 20", "key key.sneak down", "click right", "key key.sneak up", "render"));
        }
        out.append(run("moonlightmagic select moon_phantom", "tick 20", "click right"));
        for (String spell : List.of("moonwheel", "shadow_clone", "starlight_array", "light_kinetic")) {
            // light_kinetic is aimed level at pitch 0; the other channelled spells look down at
            // pitch 30.
            out.append(run("moonlightmagic learn " + spell, "moonlightmagic select " + spell, "tp 0.5 64 0.5 0 " + (spell.equals("light_kinetic") ? 0 : 30),
                    "tick 20", "key key.use down", "tick 20", "render", "tick 2", "render", "tick 40", "render", "key key.use up"));
        }
        out.append(run("moonlightmagic learn whirlwind", "moonlightmagic select whirlwind", "tick 20", "click right", "tick 5", "render",
                "moonlightmagic meteor", "give moonlight_magic:moonlight_power_bottle", "select 1", "click right", "summon moonlight_magic:magic_halo"));
        for (String e : List.of("moonlight_sprite", "harvest_sprite", "nanny_sprite", "healing_sprite", "guardian_sprite",
                "black_fairy", "undying_stone", "fairy_energy_box", "cracked_jar", "remnant")) {
            out.append(run("summon moonlight_magic:" + e + " 3 64 -3"));
        }
        out.append(run("render"));
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITY_TYPES.getEntries()) {
            // The trailing space after the id keeps an id that is a prefix of another from
            // matching the longer one's render line.
            assertTrue(out.indexOf("[render] " + type.getId() + " ") >= 0, type.getId() + "\n" + out);
        }
        assertTrue(out.indexOf("MoonwaterParticle=") >= 0 && out.indexOf("StarlightParticle=") >= 0, out.toString());
    }

    @Test
    void bookButtonLearnsThenUpgradesAndGrowthPanelShowsValues() {
        String out = run("moonlightmagic awaken", "moonlightmagic enlightenment 50", "moonlightmagic power 5000", "tick 10",
                "page com.mivolia.magic.book.GrowthValuesComponent x=16 y=84", "screen");
        // The growth panel placed at 16,84 must print the enlightenment 50 at 86,88 and the power
        // 5000.
        assertTrue(out.contains("[screen] 50 @86,88") && out.contains("[screen] 5000 @"), out);
        out = run("page com.mivolia.magic.book.SpellLearnComponent spell=moonwheel x=14 y=118", "screen 20 140", "click left", "tick");
        // moonwheel needs a higher rank, so the learn button must refuse and the spell stays
        // unknown.
        assertTrue(out.contains("[screen] Rank too low @"), out);
        assertFalse(data().knowsSpell("moonwheel"));
        out = run("page com.mivolia.magic.book.SpellLearnComponent spell=extinguish x=14 y=118", "screen 20 140", "click left", "tick", "screen");
        // After learning, the same button spot turns into Upgrade, so the second click below
        // upgrades rather than learns.
        assertTrue(out.contains("You learned Extinguish!") && out.contains("[screen] Upgrade @18,140"), out);
        assertTrue(run("click left", "tick").contains("Extinguish is now at level Waxing."));
    }
}
