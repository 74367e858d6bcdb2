/*
 * Sends the whitelisted block id strings from server to client, where handle passes them to
 * ClientPlayerData.updateWhitelist on the client's main thread.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.client.ClientPlayerData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S -> C: the whitelisted block ids. */
public record SyncWhitelistPacket(List<String> blockIds) {

    public static final int PACKET_ID = 11;

    public SyncWhitelistPacket {
        // A null list becomes empty and any other list is copied unmodifiable, so encode always
        // has a collection to write and the packet shares nothing with the caller.
        blockIds = blockIds == null ? List.of() : List.copyOf(blockIds);
    }

    public static void encode(SyncWhitelistPacket msg, FriendlyByteBuf buf) {
        buf.m_236828_(msg.blockIds, FriendlyByteBuf::m_130070_);
    }

    public static SyncWhitelistPacket decode(FriendlyByteBuf buf) {
        return new SyncWhitelistPacket(buf.m_236845_(FriendlyByteBuf::m_130277_));
    }

    public static void handle(SyncWhitelistPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> ClientPlayerData.updateWhitelist(msg.blockIds));
        ctx.setPacketHandled(true);
    }
}
