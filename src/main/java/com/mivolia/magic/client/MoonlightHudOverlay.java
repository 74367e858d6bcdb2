/*
 * Draws the moon energy gauge on the in-game HUD, and registers it and a growth popup overlay
 * above the hotbar. render reads stored energy, capacity and spell level from ClientPlayerData and
 * asks EnergyGaugeLayout for every position and size. It then draws in a fixed order: glow, empty
 * moon, clipped fill, surface line, scaled label, then the destroy-mode line, each painting over
 * the ones before it. The helpers keep no state and all work from the one layout computed per
 * frame. Each color or clip change is undone inside the helper that makes it, so later draws are
 * unaffected.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mivolia.magic.common.hud.EnergyGaugeLayout;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.Spells;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Energy gauge overlay: a moon filled from the bottom up, with its energy label. */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MoonlightHudOverlay implements IGuiOverlay {
    /**
     * Builds a path under textures/gui in this mod's namespace, e.g. "moon_gauge_fill" gives
     * textures/gui/moon_gauge_fill.png.
     */
    private static ResourceLocation guiTexture(String name) {
        return new ResourceLocation("moonlight_magic", "textures/gui/" + name + ".png");
    }

    private static final ResourceLocation TEX_GLOW = guiTexture("moon_gauge_glow");
    private static final ResourceLocation TEX_EMPTY = guiTexture("moon_gauge_empty");
    private static final ResourceLocation TEX_FILL = guiTexture("moon_gauge_fill");

    /** Moon texture size: 28×28. Glow texture: 34×34. */
    private static final int MOON = 28;

    /**
     * The glow texture is 6 pixels larger than the moon on each axis; where it sits comes from
     * glowX/glowY in the layout.
     */
    private static final int GLOW_SIZE = 34;
    /** Label color. */
    private static final int COLOR_TEXT = 0xFFD6E8FF;

    /**
     * Opaque near-white, used for the one-pixel fill surface line.
     */
    private static final int COLOR_SURFACE = 0xFFF0F8FF;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // Both overlays get ids in this mod's namespace and are drawn after the vanilla hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "moonlight_energy", new MoonlightHudOverlay());
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "moonlight_growth_popup", new GrowthPopupOverlay());
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The player null check has to come first, because the third condition calls a method on
        // that same player field.
        if (minecraft.f_91074_ == null
                || minecraft.f_91066_.f_92062_
                || minecraft.f_91074_.m_5833_()) {
            return;
        }
        // The "system" does not exist before awakening: no interface at all.
        if (!ClientPlayerData.isAwakened()) {
            return;
        }

        // The label is built once and used both to measure its width for the layout and to draw
        // it, so the measured text and the drawn text always match.
        Component label = Component.m_237110_(
                "moonlight_magic.hud.energy",
                ClientPlayerData.stored(),
                ClientPlayerData.capacity());
        // Unscaled width; the layout gets it and applies its own label scale when placing the
        // text.
        int rawTextWidth = minecraft.f_91062_.m_92852_(label);

        EnergyGaugeLayout layout = EnergyGaugeLayout.compute(
                screenWidth,
                screenHeight,
                ClientPlayerData.stored(),
                ClientPlayerData.capacity(),
                rawTextWidth);
        // EnergyGaugeLayout decides visibility from the screen size, energy and label width. When
        // the gauge is hidden, none of the six parts below is drawn.
        if (!layout.visible()) {
            return;
        }
        // With no level loaded the phase falls back to 0, so sin(0) gives a pulse of 0.5.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        drawGlow(graphics, layout, gameTime);
        drawEmptyMoon(graphics, layout);
        drawFill(graphics, layout);
        drawSurface(graphics, layout);
        drawLabel(minecraft, graphics, layout, label, rawTextWidth);
        drawDestroyMode(minecraft, graphics, layout, screenWidth);
    }

    /** Destroy-mode text line, placed by the gauge layout. */
    private void drawDestroyMode(Minecraft minecraft, GuiGraphics graphics,
            EnergyGaugeLayout layout, int screenWidth) {
        // The whole line is skipped when ClientDestroyMode reports it is not relevant for this
        // client.
        if (!ClientDestroyMode.isRelevant(minecraft)) {
            return;
        }
        Component shape = Component.m_237115_("moonlight_magic.destroy.mode."
                + ClientDestroyMode.shape().name().toLowerCase(Locale.ROOT));
        // When hasLeftModes allows it for the player's current destroy spell level, the line also
        // names the current left mode. Otherwise it shows only the shape.
        Component text = DestroyRules.hasLeftModes(
                ClientPlayerData.spellLevel(Spells.DESTROY
                        .id()))
                ? Component.m_237110_("moonlight_magic.destroy.hud.left", shape,
                        Component.m_237115_("moonlight_magic.destroy.left."
                                + ClientDestroyMode.left().name()
                                        .toLowerCase(Locale.ROOT)))
                : Component.m_237110_("moonlight_magic.destroy.hud", shape);
        // The pixel width goes to destroyModeX together with screenWidth to place the line
        // horizontally.
        int width = minecraft.f_91062_.m_92852_(text);
        graphics.m_280614_(minecraft.f_91062_, text,
                layout.destroyModeX(width, screenWidth), layout.destroyModeY(), 0x9FD8FF, true);
    }

    /** Soft follow-light behind the moon. */
    private void drawGlow(GuiGraphics graphics, EnergyGaugeLayout layout, long gameTime) {
        // Alpha breathes gently and scales with energy (from near-zero at empty to a soft glow at full).
        float pulse = (float) (0.5 + 0.5 * Math.sin(gameTime * 0.08));
        // Worked values: with empty energy alpha is 0.12. At full energy it swings between 0.12 +
        // 0.42 × 0.7 ≈ 0.414 and 0.12 + 0.42 = 0.54. The pulse repeats about every 2π / 0.08 ≈
        // 78.5 game ticks.
        float alpha = 0.12F + 0.42F * layout.fraction() * (0.7F + 0.3F * pulse);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, alpha); // m_280246_ = setColor
        graphics.m_280163_(TEX_GLOW, layout.glowX(), layout.glowY(), 0.0F, 0.0F, GLOW_SIZE, GLOW_SIZE, GLOW_SIZE, GLOW_SIZE);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F); // restore, to avoid contaminating the icons after it
    }

    private void drawEmptyMoon(GuiGraphics graphics, EnergyGaugeLayout layout) {
        // Drawn unclipped at full size, so the whole moon outline shows beneath the fill.
        graphics.m_280163_(TEX_EMPTY, layout.x(), layout.y(), 0.0F, 0.0F, MOON, MOON, MOON, MOON);
    }

    /**
     * Scissoring model: narrow the clip rect upward from the bottom at the current fill line,
     * and only then blit the moon texture. The transparent pixels outside the image stay empty.
     */
    private void drawFill(GuiGraphics graphics, EnergyGaugeLayout layout) {
        // Zero or negative height means there is nothing to fill, and no clip region with zero
        // height is ever set.
        if (layout.filledHeight() <= 0) {
            return;
        }
        int surface = layout.surfaceY();
        // The clip runs from the surface line down to the layout bottom, across the moon's width.
        // Only that lower band of the fill texture shows, and it lines up with the empty moon
        // because the texture is still drawn at full size and position.
        graphics.m_280588_(layout.x(), surface, layout.right(), layout.bottom());
        graphics.m_280163_(TEX_FILL, layout.x(), layout.y(), 0.0F, 0.0F, MOON, MOON, MOON, MOON);
        // This has to follow the draw. Otherwise the clip would also cut the surface line, label
        // and destroy text drawn after it.
        graphics.m_280618_(); // disableScissor
    }

    /** Surface line along the fill level. Skipped when it has no width. */
    private void drawSurface(GuiGraphics graphics, EnergyGaugeLayout layout) {
        int half = layout.surfaceHalfChord();
        if (half <= 0) {
            return;
        }
        int surface = layout.surfaceY();
        // Spans centerX - half to centerX + half + 1, a difference of 2 × half + 1: for example 11
        // pixels for half 5. It covers the single row from surface to surface + 1.
        graphics.m_280509_(
                layout.centerX() - half,
                surface,
                layout.centerX() + half + 1,
                surface + 1,
                COLOR_SURFACE);
    }

    private void drawLabel(Minecraft minecraft, GuiGraphics graphics,
            EnergyGaugeLayout layout, Component label, int rawTextWidth) {
        // Move the label to the layout position and scale it.
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(layout.textX(rawTextWidth), layout.labelY(), 0.0F);
        pose.m_85841_(layout.labelScale(), layout.labelScale(), 1.0F);
        // Drawn at 0,0 because the position and scale were already applied to the pose above.
        graphics.m_280614_(minecraft.f_91062_, label, 0, 0, COLOR_TEXT, true);
        pose.m_85849_();
    }
}
