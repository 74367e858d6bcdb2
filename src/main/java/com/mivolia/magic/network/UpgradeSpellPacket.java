/*
 * Asks the server to upgrade one spell for the sending player. On the server thread, handle stops
 * without reply unless there is a sender, WandService returns moonlight data and Spells.byId
 * resolves the id; only then are all three handed to SpellService.upgrade.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S: upgrade a spell.
 */
public record UpgradeSpellPacket(String spellId) {
    public static final int PACKET_ID = 5;

    public static void encode(UpgradeSpellPacket msg, FriendlyByteBuf buf) {
        // A null id is sent as an empty string, and that empty string is what Spells.byId receives
        // on the server.
        buf.m_130070_(msg.spellId == null ? "" : msg.spellId);
    }

    public static UpgradeSpellPacket decode(FriendlyByteBuf buf) {
        return new UpgradeSpellPacket(buf.m_130277_());
    }

    public static void handle(UpgradeSpellPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            MoonlightPlayerData data = WandService.getData(player);
            if (data == null) {
                return;
            }
            // An id with no matching spell ends the handler here, and the client gets no response.
            Spell spell = Spells.byId(msg.spellId).orElse(null);
            if (spell == null) {
                return;
            }
            SpellService.upgrade(player, data, spell);
        });
        ctx.setPacketHandled(true);
    }
}
