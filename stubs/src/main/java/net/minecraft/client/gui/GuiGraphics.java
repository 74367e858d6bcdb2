// Stand-in for Minecraft 1.20.1's GuiGraphics (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.util.FormattedCharSequence;

/**
 * Draws nothing: records the text drawn (with its position, after the pose's translation, and its color)
 * so the stand-in client can print what an overlay or screen shows. Images, fills, colors and scissors are dropped.
 */
public class GuiGraphics {
    /** A piece of text drawn at (x, y) with an ARGB color. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawn = new ArrayList<>();

    /** Host: the text drawn so far, in order. */
    public List<DrawnText> drawnText() {
        return Collections.unmodifiableList(drawn);
    }

    private int record(Font font, @Nullable String text, int x, int y, int color) {
        if (text == null) return 0;
        org.joml.Vector4f at = pose.m_85850_().m_252922_().transform(new org.joml.Vector4f(x, y, 0, 1));
        drawn.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color));
        return font == null ? x : x + font.width(text);
    }

    /** renderItem: the item's icon (recorded as its name) */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record(null, stack.m_41786_().getString(), x, y, 0xFFFFFF);
    }

    /** renderItemDecorations: the count of a stack of more than one, at the icon's lower right */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Unlike vanilla, no durability bar or cooldown overlay is recorded; only a count above
        // one is.
        String count = String.valueOf(stack.m_41613_());
        if (stack.m_41613_() > 1) record(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return record(font, text.getString(), x, y, color);
    }

    /** Mojang name of m_280614_, called by the mod's book code. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280614_(font, text, x, y, color, dropShadow);
    }

    /** drawString */
    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        return record(font, text, x, y, color);
    }

    /** drawString */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return record(font, text instanceof Font.Line line ? line.text() : String.valueOf(text), x, y, color);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        record(font, s, centerX - font.width(s) / 2, y, color);
    }

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** Mojang name of m_280163_, called by the mod's book code. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        m_280163_(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    /** blit */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** blit */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    /** fillGradient */
    public void m_280024_(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    /** setColor */
    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    /** enableScissor */
    public void m_280588_(int minX, int minY, int maxX, int maxY) {
    }

    /** disableScissor */
    public void m_280618_() {
    }
}
