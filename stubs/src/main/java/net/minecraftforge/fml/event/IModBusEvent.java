// Stand-in for Forge 47.4.0's IModBusEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml.event;

/** Marks events posted on a mod's own event bus. */
public interface IModBusEvent {
}
