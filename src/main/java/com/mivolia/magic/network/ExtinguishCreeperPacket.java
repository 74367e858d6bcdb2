/*
 * Server-to-client message carrying one creeper's UUID, written with m_130077_ and read back with
 * m_130259_. On the client main thread, handle passes the UUID to MarkedCreepers.accept. On a
 * server dist the queued work does nothing.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.client.MarkedCreepers;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server->Client: tells clients a marked creeper was extinguished. */
public class ExtinguishCreeperPacket {
    public static final int PACKET_ID = 9;
    private final UUID creeperId;

    public ExtinguishCreeperPacket(UUID creeperId) { this.creeperId = creeperId; }

    public static void encode(ExtinguishCreeperPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.creeperId);
    }

    public static ExtinguishCreeperPacket decode(FriendlyByteBuf buf) {
        return new ExtinguishCreeperPacket(buf.m_130259_());
    }

    public static void handle(ExtinguishCreeperPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The client-only call sits in a nested supplier that only runs on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> MarkedCreepers.accept(msg.creeperId)));
        // The packet is marked handled before the queued work has run.
        context.setPacketHandled(true);
    }
}
