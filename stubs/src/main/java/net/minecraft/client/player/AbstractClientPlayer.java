// Stand-in for Minecraft 1.20.1's AbstractClientPlayer (host), not the real class: only the members this mod uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Spawn angle fixed at 0; the real one uses getSharedSpawnAngle().
        super(level, level.serverLevel().m_220360_(), 0.0F, profile);
    }
}
