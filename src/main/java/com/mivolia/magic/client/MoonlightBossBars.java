/*
 * Draws custom boss bars in place of the default ones for two of the mod's bosses, hooked into
 * Forge's per-bar boss overlay event. onBossBar asks barKey whether the bar's name is a
 * translatable with FORMAL_KEY or MINI_KEY; any other bar is left alone. For a match it cancels
 * the default drawing, sets the spacing to the next bar, and hands off to render. render draws the
 * frame texture, the fill, quarter ticks, the formal bar's threshold marker via diamond, a
 * time-driven sweep highlight and the name.
 */
package com.mivolia.magic.client;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Themed boss bars replacing vanilla's plain progress bar for our bosses. The bar is identified by checking
 * the event's own name contents (a translatable with one of our keys).
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT)
public final class MoonlightBossBars {

    private static final String FORMAL_KEY = "moonlight_magic.bossbar.cracked_jar";
    private static final String MINI_KEY = "moonlight_magic.bossbar.undying_stone";

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/gui/boss_bar.png");

    private static final int FORMAL_WIDTH = 200;
    private static final int MINI_WIDTH = 160;
    private static final int HEIGHT = 28;
    private static final int FORMAL_TRACK_LEFT = 38;
    private static final int FORMAL_TRACK_WIDTH = 156;
    private static final int MINI_TRACK_LEFT = 32;
    private static final int MINI_TRACK_WIDTH = 122;
    private static final int TRACK_TOP = 10;
    private static final int TRACK_BOTTOM = 18;

    private MoonlightBossBars() {
    }

    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // A null key means the bar is not one of ours, so the event is left as it came and the
        // default bar draws.
        String key = barKey(event.getBossEvent().m_18861_());
        if (key == null) {
            return;
        }
        event.setCanceled(true);
        // The drawn bar reaches from the name at y-15 (frame top y-6, minus 9) to the frame bottom
        // at y+22, so a 38-pixel step keeps stacked bars from overlapping.
        event.setIncrement(38);
        render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY(),
                key.equals(FORMAL_KEY));
    }

    /** The identifying translation key of the bar's name, or null if it is not one of our bosses'. */
    private static String barKey(Component name) {
        // Only translatable names can match; a literal name with the same text as a key returns
        // null.
        if (name.m_214077_() instanceof TranslatableContents translatable) {
            String key = translatable.m_237508_();
            return FORMAL_KEY.equals(key) || MINI_KEY.equals(key) ? key : null;
        }
        return null;
    }

    /**
     * Both frames centre on x+91: the formal frame is 200 wide from x-9 (x-9+100) and the mini is
     * 160 wide from x+11 (x+11+80).
     */
    private static void render(GuiGraphics graphics, BossEvent bar, int x, int y, boolean formal) {
        Minecraft minecraft = Minecraft.m_91087_();
        int width = formal ? FORMAL_WIDTH : MINI_WIDTH;
        int left = formal ? x - 9 : x + 11;
        int top = y - 6;
        // The formal frame is taken from texture row 0 and the mini frame from row 32; both are
        // HEIGHT (28) tall.
        graphics.m_280218_(TEXTURE, left, top, 0, formal ? 0 : 32, width, HEIGHT);

        int trackLeft = left + (formal ? FORMAL_TRACK_LEFT : MINI_TRACK_LEFT);
        int trackWidth = formal ? FORMAL_TRACK_WIDTH : MINI_TRACK_WIDTH;
        int trackTop = top + TRACK_TOP;
        int trackBottom = top + TRACK_BOTTOM;
        // Only the formal bar has an enraged palette, used once its m_142717_ value is at or below
        // 0.3, the same fraction the marker below is drawn at.
        boolean enraged = formal && bar.m_142717_() <= 0.3F;
        int fillTop;
        int fillBottom;
        int fillHead;
        if (enraged) {
            fillTop = 0xFFFFC46B;
            fillBottom = 0xFFC0392B;
            fillHead = 0xFFFFD37A;
        } else if (formal) {
            fillTop = 0xFFC08CFF;
            fillBottom = 0xFF5A2B9E;
            fillHead = 0xFFE6DBFF;
        } else {
            fillTop = 0xFFFFB066;
            fillBottom = 0xFF9E3B1F;
            fillHead = 0xFFFFC89A;
        }
        // The fill width is the value scaled to the track, e.g. 0.5 on the 156-wide formal track
        // gives 78 pixels; a width of 0 draws no fill, highlight or head.
        int filled = Math.round(bar.m_142717_() * trackWidth);
        if (filled > 0) {
            graphics.m_280024_(trackLeft, trackTop, trackLeft + filled, trackBottom, fillTop, fillBottom);
            graphics.m_280509_(trackLeft, trackTop, trackLeft + filled, trackTop + 1, 0x55FFFFFF);
            // The head is 2 pixels wide, centred on the fill's end, and stands 1 pixel above and
            // below the track.
            graphics.m_280509_(trackLeft + filled - 1, trackTop - 1, trackLeft + filled + 1, trackBottom + 1, fillHead);
        }

        // Ticks fall at the integer quarters: 39, 78 and 117 on the formal track, 30, 61 and 91 on
        // the mini track.
        for (int i = 1; i < 4; i++) {
            int tick = trackLeft + i * trackWidth / 4;
            graphics.m_280509_(tick, trackTop, tick + 1, trackBottom, 0x55785FA0);
        }
        if (formal) {
            // Marks the enrage threshold on the track.
            int marker = trackLeft + Math.round(0.3F * trackWidth);
            graphics.m_280509_(marker, trackTop - 1, marker + 1, trackBottom + 1, 0xAAFFD37A);
            // With radius 3 the diamond's rows are 1, 3, 5, 7, 5, 3 and 1 pixels wide, centred on
            // the marker column.
            diamond(graphics, marker, trackTop - 3, 3, 0xFFFFD37A);
        }

        long phase = Util.m_137550_() % 2400;
        // Over each 2400-step cycle the sweep runs from 30 pixels left of the track to about 30
        // pixels past its end, so it enters and leaves smoothly; at phase 1200 on the formal track
        // it sits 78 pixels in.
        int sweep = trackLeft + (int) (phase / 2400.0F * (trackWidth + 60)) - 30;
        for (int i = 0; i < 4; i++) {
            int sx = sweep + i * 2;
            // The four sweep columns, 2 pixels apart, are drawn only where they overlap the filled
            // part.
            if (sx >= trackLeft && sx < trackLeft + filled) {
                graphics.m_280509_(sx, trackTop, sx + 1, trackBottom, 0x18FFFFFF);
            }
        }

        graphics.m_280653_(minecraft.f_91062_, bar.m_18861_(), trackLeft + trackWidth / 2, top - 9, 0xFFF0E8FF);
    }

    private static void diamond(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            int half = radius - Math.abs(dy);
            graphics.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }
}
