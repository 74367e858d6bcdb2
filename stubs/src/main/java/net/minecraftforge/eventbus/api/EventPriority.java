// Stand-in for Forge 47.4.0's EventPriority (host), not the real class: only the members this mod uses.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
