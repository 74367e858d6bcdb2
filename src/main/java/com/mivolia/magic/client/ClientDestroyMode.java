/*
 * Tracks the player's chosen Destroy shape and left-click mode as two indices into lists that
 * depend on the player's Destroy level. Each cycle step advances an index and sends the resolved
 * modes to the server. Reads clamp the index, so a level change that shortens a list still yields
 * a valid entry.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.network.DestroyModePacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.wand.WandService;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Client state for Destroy's two cycles (shape + left-click). */
public final class ClientDestroyMode {
    /**
     * Raw positions can exceed the current list size, for example after the level changes. shape()
     * and left() clamp them when reading.
     */
    private static int shapeIndex = 0;
    private static int leftIndex = 0;

    private ClientDestroyMode() {
        throw new AssertionError("No instances.");
    }

    /** True when holding a bound wand with Destroy selected and its level has modes. */
    public static boolean isRelevant(Minecraft minecraft) {
        return minecraft.f_91074_ != null
                && WandService.isBound(minecraft.f_91074_.m_21205_())
                && Spells.DESTROY.id().equals(ClientPlayerData.selectedSpell())
                && DestroyRules.hasModes(level());
    }

    /** The left click only cycles when the current level has left modes. */
    public static boolean canCycleLeft(Minecraft minecraft) {
        return isRelevant(minecraft) && DestroyRules.hasLeftModes(level());
    }

    public static DestroyRules.Mode shape() {
        List<DestroyRules.Mode> shapes = DestroyRules.modesFor(level());
        // Clamping maps an index past the end to the last mode: index 3 with two shapes returns
        // the shape at index 1.
        return shapes.get(Math.min(shapeIndex, shapes.size() - 1));
    }

    public static DestroyRules.LeftMode left() {
        List<DestroyRules.LeftMode> lefts = DestroyRules.leftModesFor(level());
        return lefts.get(Math.min(leftIndex, lefts.size() - 1));
    }

    public static boolean silk() {
        return DestroyRules.isSilkTouch(left());
    }

    public static void cycleShape() {
        // Wraps using the current list's size, so index 1 with two shapes goes to 0.
        shapeIndex = (shapeIndex + 1) % DestroyRules.modesFor(level()).size();
        send();
    }

    public static void cycleLeft() {
        leftIndex = (leftIndex + 1) % DestroyRules.leftModesFor(level()).size();
        send();
    }

    private static SpellLevel level() {
        return ClientPlayerData.spellLevel(Spells.DESTROY.id());
    }

    private static void send() {
        // Sends the ordinals of the clamped modes, not the raw indices, so the server gets modes
        // that exist at this level.
        MoonlightNetwork.CHANNEL.sendToServer(new DestroyModePacket(shape().ordinal(), left().ordinal()));
    }

    public static void reset() {
        shapeIndex = 0;
        leftIndex = 0;
    }
}
