/*
 * Checks what loading the mod leaves behind. It covers the start-up log and seeded traces of a
 * separately launched server process, and the count of moonlight_magic entries in each Forge
 * registry. It also checks the advancement trigger and common config, that all fourteen network
 * messages encode, entity attributes, and the black fairy spawn placement. Finally it checks that
 * the player-data capability survives respawn and relog. Apart from the launch test, everything
 * runs against HOST's server and player from ServerJobTest.
 */
package com.mivolia.magic.jobs;

import com.mivolia.magic.MoonlightConfig;
import com.mivolia.magic.advancement.ModTriggers;
import com.mivolia.magic.block.ModBlocks;
import com.mivolia.magic.capability.MoonlightCapabilities;
import com.mivolia.magic.entity.BlackFairySpawns;
import com.mivolia.magic.entity.ModEntities;
import com.mivolia.magic.item.PackContents;
import com.mivolia.magic.network.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** What the mod registers while loading, and the player data it attaches. */
class LoadingJobsTest extends ServerJobTest {
    /** The program itself, started as a user starts it: loading logs, the traces seeded at start, a command, stop. */
    @Test
    void startsFromMainAndSeedsTheTraces() throws Exception {
        // The child's classpath is this JVM's classpath plus the context loader's URLs when that
        // loader is a URLClassLoader, so classes the test runner added are visible to it as well.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) cp.append(File.pathSeparator).append(Path.of(url.toURI()));
        }
        // Uses the same java binary as this JVM. stderr is merged into stdout so one stream
        // carries every log line.
        Process java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp.toString(), "net.minecraft.server.Main").redirectErrorStream(true).start();
        // Feeds the "moonlight" command and then "stop", then closes stdin, so the process
        // finishes by itself.
        java.getOutputStream().write("moonlight\nstop\n".getBytes(StandardCharsets.UTF_8));
        java.getOutputStream().close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // transferTo blocks until the child closes its output. The waitFor then only has to
        // confirm the exit within 60 seconds.
        java.getInputStream().transferTo(bytes);
        assertTrue(java.waitFor(60, TimeUnit.SECONDS));
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("月光魔法 v1.1.2 正在加载 (Minecraft 1.20.1)"), out);
        assertTrue(out.contains("月相演示: full_moon (亮度 1.0)"), out);
        assertTrue(out.contains("[chat] Moonlight Magic:"), out);
        assertTrue(out.contains("出生点附近的四处保底遗迹都放好了"), out);
        // Captures the trace name and the x, y and z of each "placed" log line.
        Matcher placed = Pattern.compile("月痕：(\\w+) 放在 BlockPos\\{x=(-?\\d+), y=(-?\\d+), z=(-?\\d+)}").matcher(out);
        int traces = 0;
        for (; placed.find(); traces++) {
            BlockPos at = new BlockPos(Integer.parseInt(placed.group(2)), Integer.parseInt(placed.group(3)), Integer.parseInt(placed.group(4)));
            boolean stone = false;
            // Looks within 8 blocks on each axis of the logged position, in HOST's world, for a
            // trace stone at the same spot.
            for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-8, -8, -8), at.m_7918_(8, 8, 8))) {
                stone |= player().m_9236_().m_8055_(p).m_60713_(ModBlocks.MOON_TRACE_STONE.get());
            }
            assertTrue(stone, "a trace stone at the " + placed.group(1) + " in this server too");
        }
        // Exactly four traces must be logged.
        assertEquals(4, traces, out);
    }

    @Test
    void registersContentTriggerAndConfig() {
        // Any registry missing from this map must hold zero entries in the moonlight_magic
        // namespace, because of getOrDefault(…, 0).
        Map<String, Integer> expected = Map.of("minecraft:item", 50, "minecraft:creative_mode_tab", 1,
                "minecraft:entity_type", 20, "minecraft:block", 9, "minecraft:block_entity_type", 1,
                "minecraft:particle_type", 2, "minecraft:worldgen/feature", 4, "minecraft:menu", 1,
                "forge:global_loot_modifier_serializers", 1, "minecraft:mob_effect", 1);
        for (ForgeRegistry<?> r : ForgeRegistry.all()) {
            // The unchecked cast lets getKey accept the values streamed from the same registry.
            @SuppressWarnings("unchecked") ForgeRegistry<Object> reg = (ForgeRegistry<Object>) r;
            long ours = reg.getValues().stream().filter(v -> reg.getKey(v).m_135827_().equals("moonlight_magic")).count();
            assertEquals(expected.getOrDefault(r.getRegistryName().toString(), 0).longValue(), ours, r.getRegistryName().toString());
        }
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("moonlight_magic", "placed_light")) != null);
        assertSame(ModTriggers.EVENT, net.minecraft.advancements.CriteriaTriggers.m_10597_(new ResourceLocation("moonlight_magic", "event")));
        assertTrue(ModLoadingContext.get().getConfigs().stream()
                .anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == MoonlightConfig.SPEC));
    }

    @Test
    void channelCarriesAllFourteenMessages() {
        UUID id = player().m_20148_();
        // One instance of each of the fourteen message types, with arbitrary field values.
        List<Object> messages = List.of(
                new SyncPlayerDataPacket(1, 2, 0, true, false, 3, 4, List.of("move"), "move", List.of("move"), Map.of("move", 1), false),
                new WandActionPacket(WandActionPacket.Action.SUMMON), new SelectSpellPacket("move"), new BeamPacket(0, 1, 2, 3, 4, 5, 6),
                new LearnSpellPacket("move"), new FlightVisualPacket(id, true, false), new FlightBoostPacket(true),
                new MoveDistancePacket(2), new UpgradeSpellPacket("move"), new ExtinguishCreeperPacket(id),
                new DestroyModePacket(1, 0), new BoxTogglePacket(7), new BoxBoardPacket(7), new SyncWhitelistPacket(List.of("minecraft:stone")));
        Dist was = DistExecutor.getDist();
        DistExecutor.setDist(Dist.DEDICATED_SERVER); // encoded and decoded only, as a dedicated server sends them
        try {
            for (Object m : messages) {
                // Each message only has to go through the channel to HOST's player without
                // throwing.
                assertDoesNotThrow(() -> MoonlightNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(ServerJobTest::player), m), m.getClass().getSimpleName());
            }
        } finally {
            DistExecutor.setDist(was);
        }
        run("moonlightmagic awaken", "moonlightmagic enlightenment 100", "moonlightmagic learn move");
        // The same channel's handler then runs for a packet sent as the player. It can select move
        // only because the lines above learned it.
        send(new SelectSpellPacket("move"));
        assertEquals("move", data().selectedSpell(), "the handler runs with the player as sender");
    }

    @Test
    void livingEntitiesHaveAttributesAndBlackFairiesAPlacement() {
        // Expected max health for each living entity type of the mod.
        Map<String, Double> health = Map.of("shadow_clone", 1.0, "moonlight_sprite", 20.0, "harvest_sprite", 20.0,
                "nanny_sprite", 20.0, "healing_sprite", 20.0, "guardian_sprite", 20.0, "black_fairy", 60.0,
                "undying_stone", 120.0, "cracked_jar", 240.0, "remnant", 10.0);
        health.forEach((id, max) -> {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("moonlight_magic", id));
            // Created without being added to the world, only to read its attributes.
            LivingEntity e = (LivingEntity) type.m_20615_(player().m_9236_());
            assertEquals(max, e.m_21233_(), id);
            assertNotNull(e.m_21051_(Attributes.f_22277_), id + " has mob attributes");
        });
        // The event is posted on the mod bus by hand so its recorded placements can be read back.
        SpawnPlacementRegisterEvent event = new SpawnPlacementRegisterEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        var placement = event.getPlacements().get(ModEntities.BLACK_FAIRY.get());
        assertEquals(SpawnPlacementRegisterEvent.Operation.REPLACE, placement.operation());
        assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, placement.heightmap());
        BlockPos air = new BlockPos(1150, 90, 150);
        // Night time is set before the spawn checks.
        run("time set night");
        // Calls with the same position and placement give opposite answers at 500 and 502. The
        // placement's answer therefore follows the spawn type of the canSpawnHere call just before
        // it, so each canSpawnHere call must stay directly ahead of its check. The NATURAL call's
        // own result is ignored.
        assertTrue(BlackFairySpawns.canSpawnHere(ModEntities.BLACK_FAIRY.get(), player().m_284548_(), MobSpawnType.COMMAND, air.m_6625_(26), RandomSource.m_216335_(1)));
        assertTrue(placement.placementType().canSpawnAt(player().m_9236_(), air, ModEntities.BLACK_FAIRY.get()), "summons go anywhere");
        BlackFairySpawns.canSpawnHere(ModEntities.BLACK_FAIRY.get(), player().m_284548_(), MobSpawnType.NATURAL, air, RandomSource.m_216335_(1));
        assertFalse(placement.placementType().canSpawnAt(player().m_9236_(), air, ModEntities.BLACK_FAIRY.get()), "natural spawns need ground");
    }

    @Test
    void playerDataIsAttachedAndCopiedToTheRespawnedPlayer() {
        ServerPlayer before = player();
        assertTrue(before.getCapability(MoonlightCapabilities.playerData()).isPresent());
        // Only players get the capability; a fresh creeper does not have it.
        assertFalse(new Creeper(EntityType.f_20558_, before.m_9236_()).getCapability(MoonlightCapabilities.playerData()).isPresent());
        run("moonlightmagic awaken", "moonlightmagic enlightenment 100", "moonlightmagic learn move", "moonlightmagic select move",
                "kill", "respawn");
        assertNotSame(before, player(), "a new player entity");
        assertTrue(data().isAwakened());
        assertEquals(List.of("move"), List.copyOf(data().learnedSpells()));
        assertEquals("move", data().selectedSpell());
    }

    @Test
    void playerDataIsSavedAndLoadedAcrossARelog() {
        run("moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic enlightenment 500", "moonlightmagic learn destroy",
                "moonlightmagic learn flight", "moonlightmagic setlevel destroy full", "moonlightmagic select destroy",
                "moonlightmagic power 7");
        data().addToWhitelist("minecraft:stone");
        run("give moonlight_magic:moonlight_pack");
        // Puts 5 gunpowder into slot 0 of the pack stack returned by m_21205_, to check the relog
        // keeps it.
        new PackContents(player().m_21205_()).insertItem(0, new ItemStack(Items.f_42403_, 5), false);
        ServerPlayer before = player();
        // The relog builds a new player from saved data, so each field below checks the save and
        // load path.
        run("relog");
        assertNotSame(before, player(), "a new player entity, read from what was saved");
        assertEquals(List.of("destroy", "flight"), List.copyOf(data().learnedSpells()));
        assertEquals("full", data().spellLevel("destroy").id());
        assertEquals("destroy", data().selectedSpell());
        assertEquals(7, data().moonlightPower().points());
        assertTrue(data().isWhitelisted("minecraft:stone"));
        assertEquals(5, new PackContents(player().m_21205_()).getStackInSlot(0).m_41613_(), "the carried pack keeps its contents");
        // Removes the whitelist entry so later tests do not see it.
        data().removeFromWhitelist("minecraft:stone");
    }
}
