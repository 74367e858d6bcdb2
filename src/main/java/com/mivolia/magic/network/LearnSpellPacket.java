/*
 * Client-to-server request to learn a spell by its string id. The server handler needs a sender
 * and that sender's player data. It resolves the id through Spells.byId and then passes the
 * player, data and spell to SpellService.learn, which does the work of learning.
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

public record LearnSpellPacket(String spellId) {
    public static final int PACKET_ID = 3;
    /**
     * A null id is written as an empty string, so encoding never receives null.
     */
    public static void encode(LearnSpellPacket m, FriendlyByteBuf buf) { buf.m_130070_(m.spellId == null ? "" : m.spellId); }
    public static LearnSpellPacket decode(FriendlyByteBuf buf) { return new LearnSpellPacket(buf.m_130277_()); }
    public static void handle(LearnSpellPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender(); if (player == null) return;
            MoonlightPlayerData data = WandService.getData(player); if (data == null) return;
            // An id that Spells.byId does not resolve ends the request without calling
            // SpellService.
            Spell spell = Spells.byId(m.spellId).orElse(null); if (spell == null) return;
            SpellService.learn(player, data, spell);
        });
        context.setPacketHandled(true);
    }
}
