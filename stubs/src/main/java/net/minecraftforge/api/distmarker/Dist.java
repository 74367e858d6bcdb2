// Stand-in for Forge 47.4.0's Dist (host), not the real class: only the members this mod uses.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
