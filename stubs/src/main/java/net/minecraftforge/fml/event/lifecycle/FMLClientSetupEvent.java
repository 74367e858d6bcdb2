// Stand-in for Forge 47.4.0's FMLClientSetupEvent (host), not the real class: only the members this mod uses.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
