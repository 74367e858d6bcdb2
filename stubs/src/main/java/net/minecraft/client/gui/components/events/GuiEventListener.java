// Stand-in for Minecraft 1.20.1's GuiEventListener (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.components.events;

/** Mouse and key input of a GUI element; unhandled by default. */
public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** keyReleased */
    default boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
