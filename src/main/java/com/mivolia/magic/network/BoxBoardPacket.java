/*
 * Client-to-server request naming an entity by id. On the server thread, the handler looks up that
 * entity in the sender's level. If the entity is a FairyEnergyBoxEntity and lies within reach, it
 * calls useBy for the sending player. The id is written through m_130130_ and read back through
 * m_130242_.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.entity.FairyEnergyBoxEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record BoxBoardPacket(int entityId) {
    public static final int PACKET_ID = 12;
    public static void encode(BoxBoardPacket msg, FriendlyByteBuf buf) { buf.m_130130_(msg.entityId); }
    public static BoxBoardPacket decode(FriendlyByteBuf buf) { return new BoxBoardPacket(buf.m_130242_()); }
    public static void handle(BoxBoardPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means no player sent this, so nothing happens.
            if (player == null) return;
            net.minecraft.world.entity.Entity entity = player.m_9236_().m_6815_(msg.entityId());
            if (entity instanceof FairyEnergyBoxEntity box) {
                // The value m_20280_ gives for the box is compared with 64.0, and a larger value
                // drops the request before useBy.
                if (player.m_20280_(box) > 64.0) return;
                box.useBy(player);
            }
        });
    }
}
