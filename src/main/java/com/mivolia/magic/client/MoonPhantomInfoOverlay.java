/*
 * Draws a small panel under the crosshair for the Moon Phantom the player is looking at.
 * registerOverlay adds one shared instance above the vanilla crosshair overlay. Each frame, render
 * stops at its guards and asks pick for the nearest phantom crossed by the view segment of length
 * REACH. It then draws the panel, a label of name and stored over max, and a proportional bar,
 * tinting the text and bar when isLow() is true.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.MoonPhantomEntity;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overlay de progres pentru Moon Phantom. Cand jucatorul priveste la o fantoma,
 * arata numele + wisps stocati (n/max) + bara de progres.
 *
 * Picking: pe raza REACH, iar blocurile taie hit-ul — fantoma din spatele
 * zidului nu raspunde.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MoonPhantomInfoOverlay implements IGuiOverlay {

    private static final double REACH = 8.0;
    /**
     * Each phantom's box grows by this amount on every side before the ray test, so a near miss
     * still selects it.
     */
    private static final double PICK_INFLATE = 0.35;

    private static final int COLOR_TEXT = 0xFFD6E8FF;
    private static final int COLOR_LOW = 0xFFFFC9C9;
    private static final int COLOR_PANEL = 0x80203040;
    private static final int COLOR_BAR_FILL = 0xFFB2C4DE;
    private static final int COLOR_BAR_LOW = 0xFFE08A8A;

    private static final int BAR_WIDTH = 60;
    private static final int BAR_HEIGHT = 3;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "moonlight_phantom_info", new MoonPhantomInfoOverlay());
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a player and a level, or while either of the two flags checked
        // here is set.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()) {
            return;
        }

        MoonPhantomEntity phantom = pick(minecraft, partialTick);
        if (phantom == null) {
            return;
        }

        int stored = phantom.stored();
        int max = phantom.maxStored();
        boolean low = phantom.isLow();
        Component label = Component.m_237110_("moonlight_magic.hud.phantom", phantom.m_5446_(), stored, max);

        int centerX = screenWidth / 2;
        int y = screenHeight / 2 + 14; // sub tinta
        int textWidth = minecraft.f_91062_.m_92852_(label);
        // The panel is 8 wider than the wider of label and bar: a 40-pixel label gives 68 and an
        // 80-pixel one gives 88. Vertically it spans y-3 to y+14, enclosing the text and the bar
        // at y+10 to y+13.
        int panelWidth = Math.max(textWidth, BAR_WIDTH) + 8;

        graphics.m_280509_(centerX - panelWidth / 2, y - 3, centerX + panelWidth / 2, y + 14, COLOR_PANEL);
        graphics.m_280614_(minecraft.f_91062_, label, centerX - textWidth / 2, y,
                low ? COLOR_LOW : COLOR_TEXT, true);

        // The filled width rounds BAR_WIDTH times stored/max and clamps it to 0..60. For example,
        // 3 of 10 gives 18 and 7 of 9 gives round(46.67) = 47. A stored value above max gives 60,
        // and a max of 0 or less gives 0.
        int filled = max <= 0 ? 0 : Math.max(0, Math.min(BAR_WIDTH, (int) Math.round(BAR_WIDTH * (double) stored / max)));
        int barX = centerX - BAR_WIDTH / 2;
        int barY = y + 10;
        graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, COLOR_PANEL);
        graphics.m_280509_(barX, barY, barX + filled, barY + BAR_HEIGHT, low ? COLOR_BAR_LOW : COLOR_BAR_FILL);
    }

    private static MoonPhantomEntity pick(Minecraft minecraft, float partialTick) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return null;
        }
        Vec3 eye = minecraft.f_91074_.m_20299_(partialTick);
        Vec3 end = eye.m_82549_(minecraft.f_91074_.m_20154_().m_82490_(REACH));

        // Zid in fata? Fantoma din spatele lui nu se alege.
        BlockHitResult block = minecraft.f_91073_.m_45547_(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.f_91074_));
        // A miss leaves the block limit at Double.MAX_VALUE, so any phantom hit qualifies; both
        // limits use the same m_82557_ measure from the eye, so they compare directly.
        double blockDistance = block.m_6662_() == HitResult.Type.MISS
                ? Double.MAX_VALUE : eye.m_82557_(block.m_82450_());

        MoonPhantomEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        // Candidates come from the player's box grown by REACH, and each one must also be crossed
        // by the eye-to-end segment.
        AABB search = minecraft.f_91074_.m_20191_().m_82400_(REACH);
        for (MoonPhantomEntity candidate : minecraft.f_91073_.m_45976_(MoonPhantomEntity.class, search)) {
            Optional<Vec3> hit = candidate.m_20191_().m_82400_(PICK_INFLATE).m_82371_(eye, end);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = eye.m_82557_(hit.get());
            // Keeps the closest crossing. A phantom hit at exactly the block distance still
            // counts, and on equal distances the first one found wins.
            if (distance < bestDistance && distance <= blockDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }
}
