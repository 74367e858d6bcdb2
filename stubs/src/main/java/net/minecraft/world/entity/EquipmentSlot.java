// Stand-in for Minecraft 1.20.1's EquipmentSlot (host), not the real class: only the members this mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
