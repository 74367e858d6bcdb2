/*
 * Declares two key mappings in one shared category, spell wheel and move select, and hands both to
 * Forge when the key-mapping registration event fires. That lets them appear among the game's
 * controls and be rebound.
 */
package com.mivolia.magic.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Client keybindings. */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MoonlightKeys {
    /**
     * Translation key for the category heading that both mappings share.
     */
    public static final String CATEGORY = "key.categories.moonlight_magic";
    /** Invoke spell wheel. Bound to X by default. */
    public static final KeyMapping SPELL_WHEEL = new KeyMapping(
            "key.moonlight_magic.spell_wheel",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X, CATEGORY);
    /**
     * Move select, bound to V by default.
     */
    public static final KeyMapping MOVE_SELECT = new KeyMapping(
            "key.moonlight_magic.move_select",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V, CATEGORY);

    private MoonlightKeys() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(SPELL_WHEEL);
        event.register(MOVE_SELECT);
    }
}
