/*
 * Watches the jump key each client tick and sends a single takeoff request when jump is first
 * pressed while riding a fairy energy box that is not flying.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.entity.FairyEnergyBoxEntity;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.network.WandActionPacket;

import net.minecraft.client.Minecraft;

/** Client ride-side input for the energy box: pressing jump while riding a grounded box takes off. */
public final class EnergyBoxRide {
    /**
     * Jump state from the previous tick, used to fire only on a press, never while the key is
     * held.
     */
    private static boolean lastJump;

    private EnergyBoxRide() {
        throw new AssertionError("No instances.");
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.f_91074_ == null) {
            lastJump = false;
            return;
        }

        boolean riding = minecraft.f_91074_.m_20202_() instanceof FairyEnergyBoxEntity box && !box.isFlying();
        boolean jump = minecraft.f_91066_.f_92089_.m_90857_();

        // This needs a not-pressed to pressed change. If jump was held while mounting, it must be
        // released and pressed again.
        if (riding && jump && !lastJump) {
            MoonlightNetwork.CHANNEL.sendToServer(new WandActionPacket(WandActionPacket.Action.BOX_TAKEOFF));
        }

        // Updated even when not riding, so a held key never counts as a fresh press.
        lastJump = jump;
    }
}
