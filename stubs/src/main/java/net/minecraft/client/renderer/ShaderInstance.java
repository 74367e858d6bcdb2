// Stand-in for Minecraft 1.20.1's ShaderInstance (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

/** A named shader; there is no GPU program behind it. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
