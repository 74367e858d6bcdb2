/*
 * Client-to-server packet carrying the ordinals of a destroy shape and a left-click mode. On the
 * server thread, it loads the sender's MoonlightPlayerData and maps each ordinal back to its enum
 * constant. It then passes both, with the player's Destroy spell level, to DestroyModes.request. A
 * sender without player data is ignored.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record DestroyModePacket(int shapeOrdinal, int leftOrdinal) {
    public static final int PACKET_ID = 10;
    /**
     * The shape ordinal is written first and the left ordinal second, the same order decode reads
     * them.
     */
    public static void encode(DestroyModePacket m, FriendlyByteBuf buf) { buf.m_130130_(m.shapeOrdinal); buf.m_130130_(m.leftOrdinal); }
    public static DestroyModePacket decode(FriendlyByteBuf buf) { return new DestroyModePacket(buf.m_130242_(), buf.m_130242_()); }
    public static void handle(DestroyModePacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = context.getSender();
            if (player == null) return;
            MoonlightPlayerData data = WandService.getData(player);
            if (data == null) return;
            com.mivolia.magic.common.spell.DestroyRules.Mode[] shapes = com.mivolia.magic.common.spell.DestroyRules.Mode.values();
            com.mivolia.magic.common.spell.DestroyRules.LeftMode[] lefts = com.mivolia.magic.common.spell.DestroyRules.LeftMode.values();
            // Ordinals from the client are checked against the current enum length. An
            // out-of-range value such as -1 or shapes.length falls back to SINGLE, and the next
            // line falls back to HAND the same way.
            com.mivolia.magic.common.spell.DestroyRules.Mode shape = m.shapeOrdinal >= 0 && m.shapeOrdinal < shapes.length ? shapes[m.shapeOrdinal] : com.mivolia.magic.common.spell.DestroyRules.Mode.SINGLE;
            com.mivolia.magic.common.spell.DestroyRules.LeftMode left = m.leftOrdinal >= 0 && m.leftOrdinal < lefts.length ? lefts[m.leftOrdinal] : com.mivolia.magic.common.spell.DestroyRules.LeftMode.HAND;
            // The level comes from the player data at handling time, not from the packet.
            com.mivolia.magic.spell.DestroyModes.request(player, data.spellLevel(Spells.DESTROY.id()), shape, left);
        });
        context.setPacketHandled(true);
    }
}
