package com.mivolia.magic.jobs;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.wand.WandService;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeEach;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs run as a user runs them: through the stand-in server started from the mod's {@code @Mod} class,
 * fed the lines a player types. One server per JVM (the game's registries are static); each test starts
 * from a fresh player (respawned if dead) at spawn in the overworld, on foot, hotbar slot 0, by day,
 * in clear weather, with no other entities around.
 */
abstract class ServerJobTest {
    /**
     * Booted once when the class loads; every test class shares this host.
     */
    static final Main HOST = Main.boot();

    @BeforeEach
    void freshPlayer() {
        // Respawn comes first, and p is read after it so p is the live player.
        if (player().m_21224_()) run("respawn");
        ServerPlayer p = player();
        p.m_8127_();
        p.m_20260_(false);
        p.m_150109_().f_35977_ = 0;
        // The player is moved into the overworld before the tp, so the tp lands there.
        if (p.m_284548_() != HOST.server().m_129783_()) p.m_8999_(HOST.server().m_129783_(), 0.5, 64, 0.5, 0, 0);
        run("moonlightmagic reset", "tp 0.5 64 0.5 0 0", "time set day", "weather clear");
        p.m_150109_().m_6211_();
        p.m_21153_(p.m_21233_());
        // Entities are copied out first so none is removed while the level's entity list is being
        // walked.
        List<Entity> others = new ArrayList<>();
        p.m_284548_().m_142646_().m_142273_().forEach(others::add);
        for (Entity e : others) {
            if (e != p) e.m_146870_();
        }
    }

    /** Types the lines as the player; returns everything printed. */
    static String run(String... lines) {
        return HOST.run(lines);
    }

    static ServerPlayer player() {
        return HOST.player();
    }

    static MoonlightPlayerData data() {
        return WandService.getData(player());
    }

    /** Sends the mod's own messages through its channel as the client does, this player the sender; returns what is printed. */
    static String send(Object... packets) {
        // The mod's messages are printed, so System.out is captured for the sends and restored in
        // finally even if a send throws.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // While this is set, each send arrives with this player as its sender.
        SimpleChannel.setClientSender(ServerJobTest::player);
        try {
            for (Object packet : packets) MoonlightNetwork.CHANNEL.sendToServer(packet);
        } finally {
            SimpleChannel.setClientSender(() -> null); // a dedicated server has no client of its own
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The entities of a type in the player's level that are not removed. */
    static <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        player().m_284548_().m_142646_().m_142273_().forEach(e -> { if (type.isInstance(e) && !e.m_213877_()) found.add(type.cast(e)); });
        return found;
    }

    /**
     * Each part only has to appear somewhere in the output; order and count are not checked.
     */
    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), "missing \"" + p + "\" in:\n" + out);
    }
}
