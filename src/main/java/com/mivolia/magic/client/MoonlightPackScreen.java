/*
 * Screen for the energy-pack menu. It sets a 176 by 166 panel and draws its background texture
 * centered in the screen.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.menu.MoonlightPackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Energy-pack inventory screen; draws the centered pack background. */
public class MoonlightPackScreen extends AbstractContainerScreen<MoonlightPackMenu> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/gui/moonlight_pack.png");
    /**
     * The texture sheet is 256 by 256, and the panel reads its top-left 176 by 166 region.
     */
    private static final int SHEET = 256;

    public MoonlightPackScreen(MoonlightPackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Integer division rounds the centring offset down; for example, a difference of 251
        // pixels gives an offset of 125.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280163_(TEXTURE, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, SHEET, SHEET);
    }
}
