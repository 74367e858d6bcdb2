// Stand-in for Minecraft 1.20.1's AbstractButton (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button: draws its message centered (the sprite is not drawn) and is pressed with {@link #onPress()}. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * Enter and Space do not press it here, unlike vanilla.
     */
    public abstract void onPress();

    /** onClick */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String text = getMessage().getString();
        if (!text.isEmpty()) {
            graphics.m_280653_(Minecraft.m_91087_().f_91062_, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                    active ? 0xFFFFFF : 0xA0A0A0);
        }
    }
}
