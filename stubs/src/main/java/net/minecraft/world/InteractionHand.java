// Stand-in for Minecraft 1.20.1's InteractionHand (host), not the real class: only the members this mod uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
