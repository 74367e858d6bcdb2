// Stand-in for Forge 47.4.0's LogicalSide (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }
}
