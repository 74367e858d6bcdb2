// Stand-in for Minecraft 1.20.1's DamageType (host), not the real class: only the members this mod uses.
package net.minecraft.world.damagesource;

/** A damage type by its message id and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
}
