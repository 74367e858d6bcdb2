// Stand-in for Minecraft 1.20.1's ServerBossEvent (host), not the real class: only the members this mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Keeps its players and visibility; sends nothing (boss-bar visuals are a no-op on this host). */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
        SHOWN.add(this);
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        if (players.isEmpty()) SHOWN.remove(this);
    }

    /** removeAllPlayers */
    public void m_7706_() {
        players.clear();
        SHOWN.remove(this);
    }

    /** setVisible */
    public void m_8321_(boolean visible) {
        // Only the flag changes here; the game also sends each player the packet that shows or
        // hides the bar.
        this.visible = visible;
    }

    /** Host: the visible boss bars this player was added to, as its client's boss overlay holds them. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        List<ServerBossEvent> out = new ArrayList<>();
        for (ServerBossEvent bar : SHOWN) if (bar.visible && bar.players.contains(player)) out.add(bar);
        return out;
    }

}
