// Stand-in for Minecraft 1.20.1's ContainerEventHandler (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.components.events;

import java.util.ArrayList;
import java.util.List;

/** A GUI element with children: a click goes to the first child that takes it. */
public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(m_6702_())) {
            // Unlike vanilla, this child is not focused.
            if (child.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }
}
