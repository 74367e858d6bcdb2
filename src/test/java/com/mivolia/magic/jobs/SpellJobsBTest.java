package com.mivolia.magic.jobs;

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
import com.mivolia.magic.entity.ShadowCloneEntity;
import com.mivolia.magic.wand.WandService;
import com.mivolia.magic.entity.LightKineticBladeEntity;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.network.WandActionPacket;
import com.mivolia.magic.world.Realms;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Spells B: each spell learned, selected and cast as a player does, in the area x 4000..4300, z 0..300. */
class SpellJobsBTest extends ServerJobTest {

    /** Awakens at top rank, learns and selects the spell, fills the pool; the player stands at x, z facing south. */
    private static String ready(String spell, int x, int z) {
        return run("moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic enlightenment 100000",
                "moonlightmagic learn " + spell, "moonlightmagic energy full", "moonlightmagic select " + spell,
                "tp " + x + ".5 64 " + z + ".5 0 0");
    }

    @Test
    void whirlwindHitsDrenchesAndBurstsFire() {
        ready("whirlwind", 4000, 0);
        run("summon minecraft:creeper 4000.5 64 4.5");
        Creeper c = all(Creeper.class).get(0);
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
        run(fire + "fire", "tick 2", fire + "air", "tick 1");
        assertFalse(c.m_6060_());
        assertEquals(before - 8, c.m_21223_(), 0.01, "the fire's 8 s burst at once");
    }

    @Test
    void blinkDashesThenTeleportsUpToOrThroughWalls() {
        ready("blink", 4010, 0);
        run("moonlightmagic wand give");
        String out = run("use", "tick 15");
        assertTrue(out.contains("You dash forward!"), out);
        assertTrue(player().m_20189_() > 6, "dash moved " + player().m_20189_());
        run("setblock 4010 64 6 minecraft:stone", "setblock 4010 65 6 minecraft:stone", "tp 4010.5 64 0.5 0 0",
                "moonlightmagic setlevel blink waxing", "tick 30");
        out = run("use", "use");
        assertTrue(out.contains("Blink is recharging"), out);
        assertEquals(5.5, player().m_20189_(), 0.1, "lands short of the wall");
        run("tp 4010.5 64 0.5 0 0", "moonlightmagic setlevel blink full", "tick 30", "use");
        assertTrue(player().m_20189_() > 7, "passes the wall");
        run("tick 30");
    }

    @Test
    void moonPhantomFillsFromPoolAndFollowsAtMoonGod() {
        ready("moon_phantom", 4020, 0);
        long before = data().pool().stored();
        String out = run("setblock 4020 65 2 water", "moonlightmagic cast");
        assertTrue(out.contains("A moon phantom appears."), out);
        MoonPhantomEntity ph = all(MoonPhantomEntity.class).get(0);
        assertEquals(2.5, ph.m_20189_(), 0.01);
        run("tick 100");
        assertEquals(ph.maxStored(), ph.stored());
        assertEquals(before - Math.round(ph.maxStored() * 1.1), data().pool().stored());
        run("tp 4020.5 64 30.5", "tick 2");
        assertEquals(2.5, ph.m_20189_(), 0.01, "no following below Moon God");
        run("moonlightmagic setlevel moon_phantom moon_god", "tick 2");
        assertEquals(30.5, ph.m_20189_(), 0.01);
        assertEquals(65.5, ph.m_20186_(), 0.01);
        assertTrue(player().m_284548_().m_8055_(new BlockPos(4020, 65, 2)).m_60713_(Blocks.f_49990_), "the water it passed through stays");
        ServerLevel overworld = player().m_284548_();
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
        String out = run("moonlightmagic cast", "tick 25");
        assertTrue(out.contains("Charging Magic Cake") && out.contains("No ground in range."), out);
        run("tp 4030.5 64 0.5 0 60");
        out = run("moonlightmagic cast", "tick 10", "moonlightmagic select none", "tick 20", "moonlightmagic select magic_cake");
        assertFalse(out.contains("A magic cake appears!"), "switching spells drops the charge: " + out);
        out = run("moonlightmagic cast", "tick 19");
        assertFalse(out.contains("A magic cake appears!"), out);
        out = run("tick 1");
        assertTrue(out.contains("A magic cake appears!"), out);
        BlockPos cake = null;
        for (int z = 0; z < 4; z++) {
            if (player().m_9236_().m_8055_(new BlockPos(4030, 64, z)).m_60713_(ModBlocks.FAIRY_CAKE.get())) cake = new BlockPos(4030, 64, z);
        }
        assertNotNull(cake, "cake on the ground in front");
    }

    @Test
    void magicHaloCarriesThroughWall() {
        ready("magic_halo", 4040, 0);
        for (int x = 4038; x <= 4042; x++) for (int y = 64; y <= 67; y++) run("setblock " + x + " " + y + " 4 minecraft:stone");
        String out = run("tp 4040.5 64 0.5 180 0", "moonlightmagic cast");
        assertTrue(out.contains("Look at a wall"), out);
        out = run("tp 4040.5 64 0.5 0 0", "moonlightmagic cast", "moonlightmagic cast");
        assertTrue(out.contains("Magic halo placed.") && out.contains("Magic Halo is recharging"), out);
        assertEquals(1, all(MagicHaloEntity.class).size());
        run("tp 4040.5 64 7.5 180 0", "tick 100", "moonlightmagic cast", "tp 4040.5 64 3.69 0 0", "tick 12");
        assertTrue(player().m_20189_() > 5, "carried through: " + player().m_20189_());
        List<MagicHaloEntity> halos = all(MagicHaloEntity.class);
        assertEquals(List.of(4.0, 5.0), halos.stream().map(Entity::m_20189_).sorted().toList(), "each stays on its face");
        assertTrue(halos.stream().allMatch(h -> h.m_20191_().m_82385_() < 0.5), "a thin sheet, not a cube");
    }

    @Test
    void starlightArrayHurtsFoesSpendsChargesAndRecharges() {
        ready("starlight_array", 4050, 0);
        run("summon minecraft:creeper 4050.5 64 9.5");
        Creeper c = all(Creeper.class).get(0);
        String out = run("moonlightmagic cast", "tick 10");
        assertTrue(out.contains("Starlight array placed. Charges left: 1"), out);
        assertEquals(1, all(StarlightArrayEntity.class).size());
        run("tick 20");
        assertTrue(c.m_21223_() < 20, "hurt inside the sphere");
        out = run("moonlightmagic cast", "tick 10", "moonlightmagic cast");
        assertTrue(out.contains("Charges left: 0") && out.contains("No charges left. Next charge in"), out);
        out = run("tick 160");
        assertTrue(out.contains("Starlight array charges: 1 / 2"), out);
        assertEquals(1, data().starlightCharges());
    }

    private static void ripeWheat(int x, int z) {
        run("setblock " + x + " 63 " + z + " minecraft:farmland");
        player().m_9236_().m_7731_(new BlockPos(x, 64, z), ((CropBlock) Blocks.f_50092_).m_52289_(7), 3);
    }

    @Test
    void harvestSpriteReapsRipeCropsThenReplantsOnceWaxing() {
        ready("harvest_sprite", 4060, 0);
        ripeWheat(4062, 4);
        String out = run("moonlightmagic cast", "tick 40");
        assertTrue(out.contains("Harvest sprite summoned."), out);
        HarvestSpriteEntity sprite = all(HarvestSpriteEntity.class).get(0);
        run("tick 80");
        assertTrue(player().m_9236_().m_8055_(new BlockPos(4062, 64, 4)).m_60795_(), "reaped");
        assertEquals(1, sprite.cargoCount(), "the seed is in the hold");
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
        send(new WandActionPacket(WandActionPacket.Action.CHANNEL_START));
        String out = run("tick 1");
        assertTrue(data().isSpellActive("weave"));
        player().m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MOONLIGHT_THREAD.get(), 64));
        out = run("tick 40");
        assertTrue(out.contains("Making"), out);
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
        out = run("give minecraft:bread 2", "drop", "drop", "effect give minecraft:hunger 3 99", "tick 100");
        assertTrue(out.contains("Applied effect effect.minecraft.hunger to Dev"), out);
        assertEquals(20, player().m_36324_().m_38702_(), "fed");
        assertTrue(all(ItemEntity.class).isEmpty(), "picked up");
        long end = all(NannySpriteEntity.class).get(0).summonedAt() + 7 * 24000L;
        out = run("time set " + (end - 500), "tick 2");
        assertTrue(out.contains("leaves in one day.") && out.contains("leaves in one minute."), out);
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
        player().m_21153_(8);
        run("tick 41");
        assertTrue(player().m_21223_() > 8, "healed");
        run("moonlightmagic setlevel healing_sprite waxing");
        assertEquals(SpellLevel.WAXING, sprite.spellLevel());
        for (int i = 0; i < 2; i++) run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertEquals(3, all(HealingSpriteEntity.class).size());
        out = run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertTrue(out.contains("You can have at most 3 healing sprites."), out);
        assertEquals(3, all(HealingSpriteEntity.class).size());
    }

    @Test
    void guardianSpriteCleansesControlEffectsSecondStandsBy() {
        ready("guardian_sprite", 4100, 0);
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
        run("summon minecraft:creeper 4110.5 64 6.5", "summon minecraft:creeper 4110.5 64 9.5",
                "setblock 4110 64 12 minecraft:stone", "setblock 4110 65 12 minecraft:stone",
                "summon minecraft:creeper 4110.5 64 14.5");
        List<Creeper> cs = all(Creeper.class);
        String out = run("moonlightmagic cast", "tick 19");
        assertFalse(out.contains("A blade of light flies out!"), out);
        out = run("tick 1");
        assertTrue(out.contains("A blade of light flies out!"), out);
        run("tick 12");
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
        out = run("moonlightmagic energy full", "moonlightmagic cast", "tick 60");
        assertTrue(out.contains("You already have a Fairy Energy Box."), out);
        assertEquals(1, all(FairyEnergyBoxEntity.class).size());
    }

    @Test
    void healingCirclePlacedByPacketHealsWhoStandsInIt() {
        ready("regrow", 4130, 0);
        run("tp 4130.5 64 0.5 0 90", "moonlightmagic setlevel regrow full");
        String out = send(new WandActionPacket(WandActionPacket.Action.PLACE_HEAL_CIRCLE));
        assertTrue(out.contains("Healing circle placed."), out);
        assertEquals(1, all(HealingCircleEntity.class).size());
        player().m_36324_().m_38705_(17);
        player().m_21153_(6);
        run("tick 20");
        assertTrue(player().m_21223_() > 6, "healed by the circle");
    }

    @Test
    void growthCirclePlacedByPacketGrowsCrops() {
        ready("grow", 4140, 0);
        run("moonlightmagic setlevel grow full", "setblock 4141 63 1 minecraft:farmland", "setblock 4141 64 1 minecraft:wheat",
                "tp 4140.5 64 0.5 0 90");
        String out = send(new WandActionPacket(WandActionPacket.Action.PLACE_GROW_CIRCLE));
        run("tick 40");
        assertTrue(out.contains("Growth circle placed."), out);
        BlockState crop = player().m_9236_().m_8055_(new BlockPos(4141, 64, 1));
        assertNotEquals(((CropBlock) Blocks.f_50092_).m_52289_(0), crop, "grew");
    }

    @Test
    void shadowCloneDecoysDrawHostileMobsOffTheCaster() {
        ready("shadow_clone", 4150, 0);
        run("summon minecraft:creeper 4150.5 64 20.5");
        Creeper c = all(Creeper.class).get(0);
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
        assertFalse(WandService.hasGuideBook(player()), "not while the summoned book floats");
        all(ItemEntity.class).get(0).m_146870_();
        run("tick 1");
        assertTrue(WandService.hasGuideBook(player()), "book given again");
    }

    @Test
    void spellsRefuseWhenThePoolCannotPay() {
        ready("whirlwind", 4170, 0);
        run("moonlightmagic learn light_kinetic", "moonlightmagic learn fairy_energy_box", "moonlightmagic energy 20");
        String out = run("moonlightmagic cast", "moonlightmagic select light_kinetic", "moonlightmagic cast", "tick 25",
                "moonlightmagic select fairy_energy_box", "moonlightmagic cast", "tick 60");
        assertEquals(3, out.split("Not enough moonlight energy.", -1).length - 1, out);
        assertFalse(out.contains("Charging Light Kinetic"), out);
        assertTrue(all(FairyEnergyBoxEntity.class).isEmpty() && all(LightKineticBladeEntity.class).isEmpty());
        assertEquals(20, data().pool().stored());
    }
}
