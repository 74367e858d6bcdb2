// Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
}
