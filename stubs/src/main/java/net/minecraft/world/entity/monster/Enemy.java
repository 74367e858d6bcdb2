// Stand-in for Minecraft 1.20.1's Enemy (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
