// Stand-in for Minecraft 1.20.1's MinecraftServer (host), not the real class: only the members this mod uses.
package net.minecraft.server;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The stand-in server: its levels (the overworld, the nether, the end and every dimension a data
 * pack on the classpath declares, all of the same plain flat kind), players, scoreboard and commands.
 * It ticks only when told to ({@link #m_5705_}).
 */
public abstract class MinecraftServer implements CommandSource, AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final PlayerList playerList;
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final long seed;
    private int tickCount;

    protected MinecraftServer(RegistryAccess registryAccess, long seed) {
        this.registryAccess = registryAccess;
        this.seed = seed;
        this.playerList = new PlayerList(this) {
        };
    }

    /** createLevels */
    protected void m_129815_() {
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, null);
        levels.put(Level.f_46428_, overworld);
        Set<ResourceKey<Level>> others = new LinkedHashSet<>(List.of(Level.f_46429_, Level.f_46430_));
        for (ResourceLocation id : dataPackDimensions()) others.add(ResourceKey.m_135785_(Registries.f_256858_, id));
        for (ResourceKey<Level> key : others) levels.computeIfAbsent(key, k -> new ServerLevel(this, k, overworld));
    }

    /** the ids of data/&lt;namespace&gt;/dimension/&lt;name&gt;.json on the classpath (only the names are read) */
    private static List<ResourceLocation> dataPackDimensions() {
        List<ResourceLocation> out = new ArrayList<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Paths.get(url.toURI()))) {
                        for (Path ns : namespaces) {
                            Path dims = ns.resolve("dimension");
                            if (!Files.isDirectory(dims)) continue;
                            try (DirectoryStream<Path> files = Files.newDirectoryStream(dims, "*.json")) {
                                for (Path f : files) {
                                    String name = f.getFileName().toString();
                                    out.add(new ResourceLocation(ns.getFileName().toString(), name.substring(0, name.length() - 5)));
                                }
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String[] parts = entry.getName().split("/");
                        if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("dimension") && parts[3].endsWith(".json")) {
                            out.add(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.warn("Could not list the data pack dimensions", e);
        }
        return out;
    }

    /** overworld */
    public final ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel */
    @Nullable
    public final ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getAllLevels */
    public final Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getScoreboard */
    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** the world seed */
    public long seed() {
        return seed;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** tickServer: one server tick with Forge's START and END server tick events around it */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        // The real tickServer also autosaves on a schedule and records tick timings; this one does
        // neither, only the counter, the two events and the level ticks.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        m_5703_(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }

    /** tickChildren: every level, with Forge's START and END level tick events around it */
    public void m_5703_(BooleanSupplier hasTimeLeft) {
        // Only the levels are ticked here, whereas the real tickChildren also runs scheduled
        // functions, the network connection, the player list and other tickables.
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, hasTimeLeft));
            level.m_8793_(hasTimeLeft);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, hasTimeLeft));
        }
    }

    /** sendSystemMessage: the console's messages go to the log */
    @Override
    public void m_213846_(Component component) {
        LOGGER.info(component.getString());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public void close() {
        for (ServerLevel level : levels.values()) level.close();
    }
}
