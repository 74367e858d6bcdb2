// Stand-in for Minecraft 1.20.1's PacketListener (host), not the real class: only the members this mod uses.
package net.minecraft.network;

/**
 * Empty here; the real interface declares methods.
 */
public interface PacketListener {
}
