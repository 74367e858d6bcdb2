/*
 * Draws two value rows on a book page: enlightenment above and moonlight power below. Both values
 * are read from ClientPlayerData on each render. build records the origin, and render skips
 * drawing when there is no client player. drawRow paints an icon, a label and a right-aligned
 * number for one row.
 */
package com.mivolia.magic.book;

import com.mivolia.magic.client.ClientPlayerData;

import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import vazkii.patchouli.api.IComponentRenderContext;
import vazkii.patchouli.api.ICustomComponent;
import vazkii.patchouli.api.IVariable;

/**
 * 百宝书“成长值”区：启悟值 + 月光之力，每项 = 小图标 + 标签『--------』数值。
 */
public class GrowthValuesComponent implements ICustomComponent {

    private static final ResourceLocation TEX_ENLIGHTENMENT =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_enlightenment.png");
    private static final ResourceLocation TEX_POWER =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_moonlight_power.png");

    public static final int WIDTH = 84;
    /** 启悟 + 月华两项 + 一点点呼吸空间。 */
    public static final int HEIGHT = 36;

    private static final int ICON = 16;
    /** 每一行高度（图标大小）。 */
    private static final int LINE_HEIGHT = ICON;

    private static final int COLOR_ENLIGHTENMENT = 0xFF6B5A1E;
    private static final int COLOR_POWER = 0xFF2B4A78;

    private transient int x, y;

    @Override
    public void build(int componentX, int componentY, int pageNum) {
        this.x = componentX;
        this.y = componentY;
    }

    @Override
    public void onVariablesAvailable(UnaryOperator<IVariable> lookup) {}

    @Override
    public void render(GuiGraphics graphics, IComponentRenderContext context, float partialTicks, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        drawRow(graphics, mc, x, y,
                TEX_ENLIGHTENMENT, ClientPlayerData.enlightenment(), COLOR_ENLIGHTENMENT,
                Component.translatable("moonlight_magic.book.enlightenment"));
        // The second row is anchored to the bottom of the area. With HEIGHT 36 and 16 pixel rows
        // it starts at y + 20, leaving a 4 pixel gap under the first row.
        drawRow(graphics, mc, x, y + HEIGHT - LINE_HEIGHT,
                TEX_POWER, ClientPlayerData.moonlightPower(), COLOR_POWER,
                Component.translatable("moonlight_magic.book.power"));
    }

    private static void drawRow(GuiGraphics graphics, Minecraft mc, int x, int y,
                                ResourceLocation icon, long value, int color,
                                Component label) {
        // The whole 16 by 16 texture is drawn at its native size.
        graphics.blit(icon, x, y, 0.0F, 0.0F, ICON, ICON, ICON, ICON);

        // The label starts 3 pixels right of the icon and 4 pixels below the row top. The number
        // uses the same baseline.
        graphics.drawString(mc.font, label, x + ICON + 3, y + 4, color, false);

        Component number = Component.literal(Long.toString(value));
        // The number ends 2 pixels before the 84 pixel width. A number w pixels wide starts at x +
        // 82 - w, so longer values grow leftward toward the label.
        graphics.drawString(mc.font, number,
                x + WIDTH - 2 - mc.font.width(number),
                y + 4, color, false);
    }
}
