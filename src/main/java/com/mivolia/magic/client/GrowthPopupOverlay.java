/*
 * Watches two client-side values and flashes a centred "+N" with an icon when either rises. Each
 * frame, render first calls detectGain, which restarts a 40-tick countdown on a rise. onClientTick
 * counts both countdowns down once per tick, and drawPopup fades each popup over its last 18
 * ticks. All state is static and shared between the overlay and the tick handler.
 */
package com.mivolia.magic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shows brief "+N" popups (with an icon) when enlightenment or Moonlight
 * Power increase.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT)
public class GrowthPopupOverlay implements IGuiOverlay {

    private static final ResourceLocation TEX_ENLIGHTENMENT =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_enlightenment.png");
    private static final ResourceLocation TEX_POWER =
            new ResourceLocation("moonlight_magic", "textures/gui/icon_moonlight_power.png");

    private static final int DURATION = 40;
    private static final int FADE_TICKS = 18;
    private static final int COLOR_ENLIGHTENMENT = 0xFFE8DFA8;
    private static final int COLOR_POWER = 0xFFC4D6EB;
    /** Icon width and height in pixels. */
    private static final int ICON_SIZE = 16;

    /**
     * -1 means no value has been seen yet, so the first detectGain only records a baseline and
     * shows nothing.
     */
    private static long lastEnlightenment = -1;
    private static long lastPower = -1;
    private static int enlightenmentTicks;
    private static int enlightenmentAmount;
    private static int powerTicks;
    private static int powerAmount;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
            return;
        }

        // Values are only compared while the HUD is visible. A rise that happens while it is
        // hidden or behind a screen shows as one combined popup on the next visible frame.
        detectGain();
        if (enlightenmentTicks <= 0 && powerTicks <= 0) {
            return;
        }

        // Power takes the line at baseY. Enlightenment sits there alone, or 12 pixels higher when
        // both are showing.
        int baseY = screenHeight - 68;
        int lines = 0;
        if (powerTicks > 0) {
            drawPopup(graphics, minecraft, screenWidth, baseY - lines * 12, TEX_POWER, powerAmount, COLOR_POWER, powerTicks);
            lines++;
        }
        if (enlightenmentTicks > 0) {
            drawPopup(graphics, minecraft, screenWidth, baseY - lines * 12, TEX_ENLIGHTENMENT, enlightenmentAmount, COLOR_ENLIGHTENMENT, enlightenmentTicks);
        }

    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (enlightenmentTicks > 0) {
            enlightenmentTicks--;
        }
        if (powerTicks > 0) {
            powerTicks--;
        }
    }

    private static void detectGain() {
        long enlightenment = ClientPlayerData.enlightenment();
        long power = ClientPlayerData.moonlightPower();

        if (lastEnlightenment >= 0) {
            if (enlightenment > lastEnlightenment) {
                // Shows the rise since the last compared frame, capped at Integer.MAX_VALUE before
                // narrowing to int.
                enlightenmentAmount = (int) Math.min(Integer.MAX_VALUE, enlightenment - lastEnlightenment);
                enlightenmentTicks = DURATION;
            } else if (enlightenment < lastEnlightenment) {
                // A drop cancels any popup still showing for that value.
                enlightenmentTicks = 0;
            }
        }

        if (lastPower >= 0) {
            if (power > lastPower) {
                powerAmount = (int) Math.min(Integer.MAX_VALUE, power - lastPower);
                powerTicks = DURATION;
            } else if (power < lastPower) {
                powerTicks = 0;
            }
        }

        lastEnlightenment = enlightenment;
        lastPower = power;
    }

    private static void drawPopup(GuiGraphics graphics, Minecraft minecraft, int screenWidth, int y,
                                  ResourceLocation icon, int amount, int color, int ticks) {
        // The popup stays opaque until the counter drops below 18, then fades linearly: at 9 ticks
        // left, 255*9/18 = 127.
        int alpha = ticks >= FADE_TICKS ? 255 : Math.max(0, (int) (255.0F * ticks / (float) FADE_TICKS));

        Component text = Component.m_237113_("+" + amount);
        int textWidth = minecraft.f_91062_.m_92852_(text);
        int totalWidth = ICON_SIZE + 3 + textWidth;
        // Centres icon, 3-pixel gap and text as one block: a 12-pixel-wide "+5" gives 16+3+12 =
        // 31, so on a 320-wide screen x = 144.
        int x = (screenWidth - totalWidth) / 2;

        graphics.m_280246_(1F, 1F, 1F, alpha / 255F);
        graphics.m_280163_(icon, x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        // Resets the tint so later drawing is not left faded.
        graphics.m_280246_(1F, 1F, 1F, 1F);

        // Keeps only the RGB of the colour and puts the fade in the top byte, so alpha 127 with
        // COLOR_POWER gives 0x7FC4D6EB.
        int textColor = (alpha << 24) | (color & 0x00FFFFFF);
        graphics.m_280614_(minecraft.f_91062_, text, x + ICON_SIZE + 3, y + 4, textColor, true);
    }
}
