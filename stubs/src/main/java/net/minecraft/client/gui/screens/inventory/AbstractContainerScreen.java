// Stand-in for Minecraft 1.20.1's AbstractContainerScreen (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen over a menu: background (the subclass's), widgets, then the title and inventory labels. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth */ protected int f_97726_ = 176;
    /** imageHeight */ protected int f_97727_ = 166;
    /** leftPos */ protected int f_97735_;
    /** topPos */ protected int f_97736_;
    /** menu */ protected final T f_97732_;
    /** playerInventoryTitle */ protected final Component f_169604_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280614_(f_96547_, f_96539_, f_97735_ + 8, f_97736_ + 6, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97735_ + 8, f_97736_ + f_97727_ - 94, 0x404040, false);
    }

    /** getMenu */
    @Override
    public T m_6262_() {
        return f_97732_;
    }

    /** isPauseScreen */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
