// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (host), not the real class: only the members this mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
