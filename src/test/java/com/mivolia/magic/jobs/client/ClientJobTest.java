package com.mivolia.magic.jobs.client;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;

import java.util.ArrayList;
import java.util.List;

/**
 * Client jobs run as a user runs them: through the stand-in client start (the server in-process plus a headless
 * client), fed the lines a player types and the keys and clicks they press. One client per JVM; each test starts
 * from a reset player who has just logged in again at spawn, by day, keys up, no screen, no other entities.
 */
abstract class ClientJobTest {
    /**
     * One host is booted when the class loads and is shared by every test in the JVM.
     */
    static final Main HOST = Main.boot();

    @BeforeEach
    void freshPlayer() {
        // Releases every key, so no press carries over from the previous test.
        KeyMapping.m_90847_();
        ServerPlayer p = player();
        List<Entity> others = new ArrayList<>();
        // Entities are copied before any are removed, so the live list is not changed during the
        // walk.
        p.m_284548_().m_142646_().m_142273_().forEach(others::add);
        for (Entity e : others) {
            if (e != p) e.m_146870_();
        }
        // The player is reset, then relogs and ticks once, so each test starts from a fresh login.
        run("moonlightmagic reset", "tp 0.5 64 0.5 0 0", "time set day", "weather clear", "select 0", "relog", "tick");
        // The player is fetched again after relog, since the earlier reference may no longer be
        // the current player.
        p = player();
        p.m_150109_().m_6211_();
        p.m_21153_(p.m_21233_());
    }

    /** Types the lines as the player; returns everything printed. */
    static String run(String... lines) {
        return HOST.run(lines);
    }

    /** An awakened rank-4 caster with full energy, the spell learned at that level and selected, wand in hand. */
    static String caster(String spell, String level, String... then) {
        List<String> lines = new ArrayList<>(List.of("moonlightmagic awaken", "moonlightmagic rank 4", "moonlightmagic energy full",
                "moonlightmagic enlightenment 5000", "moonlightmagic learn " + spell, "moonlightmagic setlevel " + spell + " " + level,
                "moonlightmagic select " + spell, "moonlightmagic wand give", "tick 10"));
        // The extra lines run after the setup lines, in the same call.
        lines.addAll(List.of(then));
        return run(lines.toArray(String[]::new));
    }

    static ServerPlayer player() {
        return HOST.player();
    }

    static MoonlightPlayerData data() {
        return WandService.getData(player());
    }

    static Minecraft mc() {
        return HOST.minecraft();
    }
}
