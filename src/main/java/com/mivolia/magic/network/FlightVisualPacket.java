/*
 * Server-to-client message saying whether a given player's Flight wings are shown and whether that
 * player is boosting. The UUID is written first, then active, then boosting, and decode reads them
 * in that order. handle passes all three to FlightWings.accept on the client main thread.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.client.FlightWings;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server->Client: add/remove a player's Flight wings client-side. */
public class FlightVisualPacket {
    public static final int PACKET_ID = 8;
    private final UUID playerId;
    private final boolean active;
    private final boolean boosting;

    public FlightVisualPacket(UUID playerId, boolean active, boolean boosting) {
        this.playerId = playerId;
        this.active = active;
        this.boosting = boosting;
    }

    public static void encode(FlightVisualPacket m, FriendlyByteBuf buf) {
        buf.m_130077_(m.playerId);
        buf.writeBoolean(m.active);
        buf.writeBoolean(m.boosting);
    }

    public static FlightVisualPacket decode(FriendlyByteBuf buf) {
        return new FlightVisualPacket(buf.m_130259_(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(FlightVisualPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The nested supplier runs only on Dist.CLIENT, so a server that receives this message
        // does nothing with it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> FlightWings.accept(m.playerId, m.active, m.boosting)));
        context.setPacketHandled(true);
    }
}
