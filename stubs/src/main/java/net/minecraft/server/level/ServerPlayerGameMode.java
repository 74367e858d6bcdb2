// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode (host), not the real class: only the members this mod uses.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    /** player */ protected final ServerPlayer f_9245_;
    /**
     * Always survival here; Minecraft's changes.
     */
    private final GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** getGameModeForPlayer */ public GameType m_9290_() { return gameModeForPlayer; }
}
