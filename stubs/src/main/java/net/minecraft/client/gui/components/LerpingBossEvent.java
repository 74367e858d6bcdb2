// Stand-in for Minecraft 1.20.1's LerpingBossEvent (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** The client's copy of a boss bar (its progress is set, not eased). */
public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay,
            boolean darkenScreen, boolean bossMusic, boolean worldFog) {
        // Unlike vanilla, the flags are dropped.
        super(id, name, color, overlay);
        this.progress = progress;
    }
}
