/*
 * Draws the local player's destroy whitelist on a Patchouli book page, using the client-side copy
 * in ClientPlayerData. build stores the page position and render lays the page out from top to
 * bottom. First comes a title with the entry count. Then comes either the wrapped empty message,
 * or up to MAX_LINES entries plus a count of the rest. Last comes a wrapped hint in a lighter
 * colour.
 */
package com.mivolia.magic.book;

import com.mivolia.magic.client.ClientPlayerData;
import com.mivolia.magic.spell.BlockIds;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import vazkii.patchouli.api.IComponentRenderContext;
import vazkii.patchouli.api.ICustomComponent;
import vazkii.patchouli.api.IVariable;

/** 渲染玩家的破坏白名单：标题、条目或空状态，以及说明文字。 */
public class DestroyWhitelistComponent implements ICustomComponent {

    public static final int WIDTH = 88;
    private static final int LINE_HEIGHT = 10;
    private static final int TITLE_GAP = 3;
    /**
     * With eight whitelisted ids, six lines are drawn and the more line receives 8 - 6 = 2.
     */
    private static final int MAX_LINES = 6;

    private static final int COLOR_TITLE = 0xFF2B4A78;
    private static final int COLOR_TEXT = 0xFF3C3C3C;
    private static final int COLOR_HINT = 0xFF7A7A7A;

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
        Font font = mc.font;

        List<String> whitelist = ClientPlayerData.destroyWhitelist();
        int cursorY = y;

        graphics.drawString(font,
                Component.translatable("moonlight_magic.book.whitelist.title", whitelist.size()),
                x, cursorY, COLOR_TITLE, false);
        // The title takes one line plus a 3 pixel gap, so the first entry starts 13 pixels below
        // y.
        cursorY += LINE_HEIGHT + TITLE_GAP;

        if (whitelist.isEmpty()) {
            for (FormattedCharSequence line : font.split(Component.translatable("moonlight_magic.book.whitelist.empty"), WIDTH)) {
                graphics.drawString(font, line, x, cursorY, COLOR_TEXT, false);
                cursorY += LINE_HEIGHT;
            }
        } else {
            int shown = Math.min(MAX_LINES, whitelist.size());
            for (int i = 0; i < shown; i++) {
                // Entries are cut to the 88 pixel width rather than wrapped, so each one stays on
                // exactly one 10 pixel line.
                String line = font.plainSubstrByWidth("\u00b7 " + displayName(whitelist.get(i)), WIDTH);
                graphics.drawString(font, line, x, cursorY, COLOR_TEXT, false);
                cursorY += LINE_HEIGHT;
            }
            if (whitelist.size() > shown) {
                graphics.drawString(font,
                        Component.translatable("moonlight_magic.book.whitelist.more", whitelist.size() - shown),
                        x, cursorY, COLOR_TEXT, false);
                cursorY += LINE_HEIGHT;
            }
        }

        // The hint is set off by the same 3 pixel gap whichever branch ran.
        cursorY += TITLE_GAP;
        for (FormattedCharSequence line : font.split(Component.translatable("moonlight_magic.book.whitelist.hint"), WIDTH)) {
            graphics.drawString(font, line, x, cursorY, COLOR_HINT, false);
            cursorY += LINE_HEIGHT;
        }
    }

    /**
     * When the lookup yields air for an id other than minecraft:air, the raw id string is shown so
     * the entry stays readable. Otherwise the block's localized name is used.
     */
    private static String displayName(String blockId) {
        Block block = BlockIds.byId(blockId);
        if (block == Blocks.AIR && !"minecraft:air".equals(blockId)) {
            return blockId;
        }
        return block.getName().getString();
    }
}
