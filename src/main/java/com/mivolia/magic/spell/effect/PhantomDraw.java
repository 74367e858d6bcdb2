/*
 * Takes stored energy from the receiver owner's nearest phantom that still holds some. The phantom
 * must be within 8 blocks of the receiver. The amount is capped both by the phantom's drawable
 * amount under the waterline rule and by the request, and the value returned is what the phantom
 * actually gave up. Particles appear at the receiver only when something was taken.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.spell.MoonPhantomRules;
import com.mivolia.magic.entity.MoonPhantomEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Draws stored Moonlight from the owner's nearest phantom around a receiver.
 */
public final class PhantomDraw {

    private PhantomDraw() { throw new AssertionError("No instances."); }

    public static long drainNearest(ServerLevel server, UUID owner, Entity receiver, long wanted) {
        // Null arguments or a non-positive request give 0 without searching.
        if (server == null || owner == null || receiver == null || wanted <= 0) return 0L;
        MoonPhantomEntity phantom = nearest(server, owner, receiver);
        if (phantom == null) return 0L;

        long drawable = MoonPhantomRules.drawableUpToWaterline(
                phantom.stored(), phantom.maxStored());
        // For example, with 50 drawable and 20 wanted, 20 is requested; with 5 drawable, only 5 is
        // requested.
        long amount = Math.min(drawable, wanted);
        if (amount <= 0) return 0L;

        // Clamped to the int range because drain takes an int.
        int taken = phantom.drain((int) Math.min(amount, Integer.MAX_VALUE));
        if (taken > 0) {
            server.m_8767_(ParticleTypes.f_123810_,
                    receiver.m_20185_(), receiver.m_20186_() + 0.4D, receiver.m_20189_(),
                    3, 0.15D, 0.15D, 0.15D, 0.01D);
        }
        return taken;
    }

    private static @Nullable MoonPhantomEntity nearest(ServerLevel server, UUID owner, Entity receiver) {
        MoonPhantomEntity best = null;
        // Starting at 8 means only phantoms within 8 blocks qualify, even though the search box's
        // corners reach farther; with <=, a later phantom at an equal distance replaces an earlier
        // one.
        double bestDistance = 8.0D;
        for (MoonPhantomEntity phantom : server.m_45976_(MoonPhantomEntity.class,
                receiver.m_20191_().m_82400_(8.0D))) {
            if (!owner.equals(phantom.ownerId()) || phantom.stored() <= 0) continue;
            double distance = phantom.m_20270_(receiver);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = phantom;
            }
        }
        return best;
    }
}
