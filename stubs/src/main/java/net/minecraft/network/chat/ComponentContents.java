// Stand-in for Minecraft 1.20.1's ComponentContents (host), not the real class: only the members this mod uses.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** EMPTY */ ComponentContents f_237124_ = new ComponentContents() {
        @Override public String text() { return ""; }
        @Override public String toString() { return "empty"; }
    };
    /** The contents' plain text (translated where it is translatable); the real one visits it instead. */
    String text();
}
