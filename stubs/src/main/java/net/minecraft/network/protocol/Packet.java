// Stand-in for Minecraft 1.20.1's Packet (host), not the real class: only the members this mod uses.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
