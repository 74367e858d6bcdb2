/*
 * Client-to-server message carrying a count of scroll notches. On the server thread, the handler
 * needs a sender whose player data has the Move spell active. It then passes the notches, with the
 * player and data, to MoveSpell.adjustSelectionDistance, which decides how the distance changes.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.spell.MoveSpell;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Scroll adjusts Move selection distance. */
public class MoveDistancePacket {
    public static final int PACKET_ID = 6;
    private final int notches;

    public MoveDistancePacket(int notches) { this.notches = notches; }

    /**
     * The notch count is written with m_130130_ and read back with the matching m_130242_ in
     * decode.
     */
    public static void encode(MoveDistancePacket m, FriendlyByteBuf buf) { buf.m_130130_(m.notches); }

    public static MoveDistancePacket decode(FriendlyByteBuf buf) {
        return new MoveDistancePacket(buf.m_130242_());
    }

    public static void handle(MoveDistancePacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            MoonlightPlayerData data = WandService.getData(player);
            // A scroll while Move is inactive, or from a player without data, is dropped and the
            // selection distance stays as it was.
            if (data == null || !data.isSpellActive(Spells.MOVE.id())) return;
            MoveSpell.adjustSelectionDistance(player, data, m.notches);
        });
        context.setPacketHandled(true);
    }
}
