// Stand-in for Minecraft 1.20.1's Screen (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A screen: title, size once opened, and the widgets it renders. */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title */ protected final Component f_96539_;
    public final List<Renderable> renderables = new ArrayList<>();
    /** minecraft */ protected Minecraft f_96541_;
    /** font */ protected Font f_96547_;
    /** width */ public int f_96543_;
    /** height */ public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init: called when the screen opens (and on resize) */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** render: draws the widgets */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(renderables)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** children: the widgets that take input */
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        // Derived from renderables; vanilla keeps a separate children list.
        List<GuiEventListener> children = new ArrayList<>();
        for (Renderable renderable : renderables) if (renderable instanceof GuiEventListener listener) children.add(listener);
        return children;
    }

    /** tick */
    public void m_86600_() {
    }

    /** renderBackground: the dimmed backdrop (drawn as nothing) */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** keyPressed: Escape closes the screen */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Vanilla checks shouldCloseOnEsc first; here Escape always closes.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(0L, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** removed: called when the screen closes */
    public void m_7861_() {
    }
}
