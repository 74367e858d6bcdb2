package com.mivolia.magic.jobs;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs run as a user runs them: through the stand-in server started from the mod's {@code @Mod} class,
 * fed the lines a player types. One server per JVM (the game's registries are static); each test starts
 * from a fresh player (respawned if dead) at spawn in the overworld, on foot, hotbar slot 0, by day,
 * in clear weather, with no other entities around.
 */
abstract class ServerJobTest {
    static final Main HOST = Main.boot();

    @BeforeEach
    void freshPlayer() {
        if (player().m_21224_()) run("respawn");
        ServerPlayer p = player();
        p.m_8127_();
        p.m_20260_(false);
        p.m_150109_().f_35977_ = 0;
        if (p.m_284548_() != HOST.server().m_129783_()) p.m_8999_(HOST.server().m_129783_(), 0.5, 64, 0.5, 0, 0);
        run("moonlightmagic reset", "tp 0.5 64 0.5 0 0", "time set day", "weather clear");
        p.m_150109_().m_6211_();
        p.m_21153_(p.m_21233_());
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
}
