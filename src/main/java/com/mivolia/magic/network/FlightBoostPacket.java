/*
 * Client-to-server message with one boolean for whether the player is boosting during Flight. The
 * server handler ignores it unless the sender has player data with Flight active. It then stores
 * the flag through setFlightBoosting. The flag is forced to false when FlightRules.canBoost
 * rejects the player's current Flight level.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.wand.WandService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client->Server: update boost state while Flight is active. */
public class FlightBoostPacket {
    public static final int PACKET_ID = 7;
    private final boolean boosting;

    public FlightBoostPacket(boolean boosting) { this.boosting = boosting; }

    public static void encode(FlightBoostPacket m, FriendlyByteBuf buf) { buf.writeBoolean(m.boosting); }

    public static FlightBoostPacket decode(FriendlyByteBuf buf) {
        return new FlightBoostPacket(buf.readBoolean());
    }

    public static void handle(FlightBoostPacket m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            MoonlightPlayerData data = WandService.getData(player);
            // A boost message that arrives while Flight is not active is dropped, and the stored
            // flag is left as it was.
            if (data == null || !data.isSpellActive(Spells.FLIGHT.id())) return;
            // Only a request to start boosting is checked against the level. A false value skips
            // this branch and is stored on the next line, so stopping a boost always goes through.
            if (m.boosting && !com.mivolia.magic.common.spell.FlightRules.canBoost(data.spellLevel(Spells.FLIGHT.id()))) {
                data.setFlightBoosting(false); // spell level does not allow boosting
                return;
            }
            data.setFlightBoosting(m.boosting);
        });
        context.setPacketHandled(true);
    }
}
