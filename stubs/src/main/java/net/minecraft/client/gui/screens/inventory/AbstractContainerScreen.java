// Stand-in for Minecraft 1.20.1's AbstractContainerScreen (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A screen over a menu: background (the subclass's), widgets, the slots' items, the labels, then the carried stack. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** Host: the server's side of a slot click and of closing (the click and close packets; set by the stand-in client). */
    public static ServerSide server;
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
        for (Slot slot : f_97732_.f_38839_) {
            graphics.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
            graphics.m_280370_(f_96547_, slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        }
        graphics.m_280614_(f_96547_, f_96539_, f_97735_ + 8, f_97736_ + 6, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97735_ + 8, f_97736_ + f_97727_ - 94, 0x404040, false);
        ItemStack carried = f_97732_.m_142621_();
        graphics.m_280480_(carried, mouseX - 8, mouseY - 8);
        graphics.m_280370_(f_96547_, carried, mouseX - 8, mouseY - 8);
    }

    /** mouseClicked: a widget, else the slot under the mouse (a shift-click quick-moves) */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) {
                m_6597_(slot, slot.f_40219_, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        // A click outside every slot does nothing; vanilla throws the carried stack when outside
        // the window.
        return false;
    }

    /** slotClicked: the click goes to the server's menu */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        server.click(f_97732_, slotId, button, type);
    }

    /** onClose: the player closes the container, on the server too */
    @Override
    public void m_7379_() {
        // Only Escape gets here; vanilla's inventory key also closes.
        server.close(f_97732_);
        super.m_7379_();
    }

    /** Host: what the server does with this screen's click and close packets. */
    public interface ServerSide {
        void click(AbstractContainerMenu menu, int slotId, int button, ClickType type);

        void close(AbstractContainerMenu menu);
    }
}
