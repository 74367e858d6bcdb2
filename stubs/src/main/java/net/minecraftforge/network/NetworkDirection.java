// Stand-in for Forge 47.4.0's NetworkDirection (host), not the real class: only the members this mod uses.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT;
}
