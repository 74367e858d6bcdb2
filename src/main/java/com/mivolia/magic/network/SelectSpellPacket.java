/*
 * Carries a spell id from client to server and, on the server thread, passes it to
 * SpellService.select for the sending player when WandService has moonlight data for them. The id
 * travels as one string, so encode and decode must stay symmetric.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C -> S: select a spell. */
public record SelectSpellPacket(String spellId) {
    public static final int PACKET_ID = 2;

    public static void encode(SelectSpellPacket msg, FriendlyByteBuf buf) {
        // A null id is sent as an empty string, so the server receives "" rather than null and
        // SpellService.select must cope with that.
        buf.m_130070_(msg.spellId == null ? "" : msg.spellId);
    }

    public static SelectSpellPacket decode(FriendlyByteBuf buf) {
        return new SelectSpellPacket(buf.m_130277_());
    }

    public static void handle(SelectSpellPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            MoonlightPlayerData data = WandService.getData(player);
            if (data != null) {
                SpellService.select(player, data, msg.spellId);
            }
        });
        ctx.setPacketHandled(true);
    }
}
