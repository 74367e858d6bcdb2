// Stand-in for Minecraft 1.20.1's RenderStateShard (host), not the real class: only the members this mod uses.
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
    /** name */ protected final String f_110133_;

    public RenderStateShard(String name) {
        this.f_110133_ = name;
    }

    @Override public String toString() { return f_110133_; }
}
