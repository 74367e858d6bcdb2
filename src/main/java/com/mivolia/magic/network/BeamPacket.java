/*
 * Server-to-client record carrying a beam's start and end points, its duration in ticks and a red,
 * green and blue tint. encode and decode must keep the same order: six doubles, the duration
 * through m_130130_ and m_130242_, then three floats. handle queues the work on the main thread
 * and calls ClientBeams.add only on the client dist. It marks the packet handled straight away.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.client.ClientBeams;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server->Client: tinted beam for the client to render. */
public record BeamPacket(double sx, double sy, double sz, double ex, double ey, double ez,
                         int durationTicks, float red, float green, float blue) {
    /**
     * Colour presets hold index 0 red, 1 green and 2 blue, matching the record's last three
     * components, each between 0 and 1.
     */
    public static final float[] SILVER_BLUE = {0.78F, 0.86F, 1.0F};
    public static final float[] ICE_BLUE = {0.59F, 0.84F, 0.93F};
    public static final float[] PINK = {0.95F, 0.62F, 0.78F};
    public static final float[] SHED_BONE = {0.86F, 0.84F, 0.78F};
    public static final float[] MIST = {0.82F, 0.88F, 0.86F};
    public static final float[] BLACK_BOLT = {0.42F, 0.13F, 0.62F};

    /**
     * Shorter constructor for callers that give no colour; it fills the tint from SILVER_BLUE.
     */
    public BeamPacket(double sx, double sy, double sz, double ex, double ey, double ez, int durationTicks) {
        this(sx, sy, sz, ex, ey, ez, durationTicks, SILVER_BLUE[0], SILVER_BLUE[1], SILVER_BLUE[2]);
    }

    public static final int PACKET_ID = 4;

    public static void encode(BeamPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.sx); buf.writeDouble(m.sy); buf.writeDouble(m.sz);
        buf.writeDouble(m.ex); buf.writeDouble(m.ey); buf.writeDouble(m.ez);
        buf.m_130130_(m.durationTicks);
        buf.writeFloat(m.red); buf.writeFloat(m.green); buf.writeFloat(m.blue);
    }

    public static BeamPacket decode(FriendlyByteBuf buf) {
        return new BeamPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(BeamPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The nested supplier keeps the ClientBeams call inside code that runs only when the dist
        // is CLIENT. On a dedicated server the queued work does nothing.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientBeams.add(m.sx, m.sy, m.sz, m.ex, m.ey, m.ez, m.durationTicks, m.red, m.green, m.blue)));
        context.setPacketHandled(true);
    }
}
