/*
 * Creates the mod's one SimpleChannel and registers fourteen message types on it, each with its
 * own PACKET_ID and its encode, decode and handle methods. A client and server connect over the
 * channel only when both report the same protocol string. The helpers below send a message either
 * to one player or to each player in a level who is close enough to a point. Every registered
 * class's ids must differ from one another.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.common.MoonlightBalance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Single network channel. */
public final class MoonlightNetwork {
    /**
     * Both acceptance checks compare against this string. A client and server holding different
     * values refuse the channel, so it has to change whenever any message layout changes.
     */
    private static final String PROTOCOL_VERSION = "14";

    /**
     * The supplier gives this side's version. The two predicates accept the other side only when
     * its version equals the same string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("moonlight_magic", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private static int nextPacketId = 0;

    private MoonlightNetwork() {}

    public static void register() {
        // Each message takes its id from its class's PACKET_ID rather than from registration
        // order. Reordering these calls keeps the ids, but two classes sharing an id would clash.
        CHANNEL.registerMessage(
                SyncPlayerDataPacket.PACKET_ID,
                SyncPlayerDataPacket.class,
                SyncPlayerDataPacket::encode,
                SyncPlayerDataPacket::decode,
                SyncPlayerDataPacket::handle);

        CHANNEL.registerMessage(
                WandActionPacket.PACKET_ID,
                WandActionPacket.class,
                WandActionPacket::encode,
                WandActionPacket::decode,
                WandActionPacket::handle);

        CHANNEL.registerMessage(
                SelectSpellPacket.PACKET_ID,
                SelectSpellPacket.class,
                SelectSpellPacket::encode,
                SelectSpellPacket::decode,
                SelectSpellPacket::handle);

        CHANNEL.registerMessage(
                BeamPacket.PACKET_ID,
                BeamPacket.class,
                BeamPacket::encode,
                BeamPacket::decode,
                BeamPacket::handle);
        CHANNEL.registerMessage(
                LearnSpellPacket.PACKET_ID,
                LearnSpellPacket.class,
                LearnSpellPacket::encode,
                LearnSpellPacket::decode,
                LearnSpellPacket::handle);
        CHANNEL.registerMessage(
                FlightVisualPacket.PACKET_ID,
                FlightVisualPacket.class,
                FlightVisualPacket::encode,
                FlightVisualPacket::decode,
                FlightVisualPacket::handle);
        CHANNEL.registerMessage(
                FlightBoostPacket.PACKET_ID,
                FlightBoostPacket.class,
                FlightBoostPacket::encode,
                FlightBoostPacket::decode,
                FlightBoostPacket::handle);
        CHANNEL.registerMessage(
                MoveDistancePacket.PACKET_ID,
                MoveDistancePacket.class,
                MoveDistancePacket::encode,
                MoveDistancePacket::decode,
                MoveDistancePacket::handle);
        CHANNEL.registerMessage(
                UpgradeSpellPacket.PACKET_ID,
                UpgradeSpellPacket.class,
                UpgradeSpellPacket::encode,
                UpgradeSpellPacket::decode,
                UpgradeSpellPacket::handle);

        CHANNEL.registerMessage(
                ExtinguishCreeperPacket.PACKET_ID,
                ExtinguishCreeperPacket.class,
                ExtinguishCreeperPacket::encode,
                ExtinguishCreeperPacket::decode,
                ExtinguishCreeperPacket::handle);
        CHANNEL.registerMessage(
                DestroyModePacket.PACKET_ID,
                DestroyModePacket.class,
                DestroyModePacket::encode,
                DestroyModePacket::decode,
                DestroyModePacket::handle);
        CHANNEL.registerMessage(
                BoxTogglePacket.PACKET_ID,
                BoxTogglePacket.class,
                BoxTogglePacket::encode,
                BoxTogglePacket::decode,
                BoxTogglePacket::handle);
        CHANNEL.registerMessage(
                BoxBoardPacket.PACKET_ID,
                BoxBoardPacket.class,
                BoxBoardPacket::encode,
                BoxBoardPacket::decode,
                BoxBoardPacket::handle);

        // Registration happens only when register is called, so it has to run before any of these
        // messages are sent or received.
        CHANNEL.registerMessage(
                SyncWhitelistPacket.PACKET_ID,
                SyncWhitelistPacket.class,
                SyncWhitelistPacket::encode,
                SyncWhitelistPacket::decode,
                SyncWhitelistPacket::handle);
    }

    /** Server->client helper for nearby clients tracking a point. */
    public static <MSG> void sendToNearby(ServerLevel level, Vec3 origin, double range, MSG msg) {
        // The range is squared once and compared with m_20275_ for each player. With range 32, a
        // player whose value is 1024 or less receives the message.
        double rangeSqr = range * range;
        // Each player in level.m_6907_() is tested one by one, and each match is sent its own
        // message through the PLAYER target. A range of zero reaches only players whose value is
        // exactly 0.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(origin.f_82479_, origin.f_82480_, origin.f_82481_) <= rangeSqr) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
            }
        }
    }

    /** Server->client helper for a single player. */
    public static <MSG> void sendTo(ServerPlayer player, MSG msg) {
        // Same PLAYER target as sendToNearby, but for one player and with no range check.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /** Summon duration in ticks. */
    public static int summonTicks() { return MoonlightBalance.WAND_SUMMON_TICKS; }
}
