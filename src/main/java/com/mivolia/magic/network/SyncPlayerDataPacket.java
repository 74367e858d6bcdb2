/*
 * Carries a full snapshot of a player's moonlight state from server to client, where handle hands
 * it to ClientPlayerData.update on the client's main thread. The compact constructor normalizes
 * the collections, encode writes each field in a fixed order, and decode reads them back in that
 * same order, so a new field must go at the same position in both.
 */
package com.mivolia.magic.network;

import com.mivolia.magic.client.ClientPlayerData;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S -> C: snapshot of the player's moonlight state. */
public record SyncPlayerDataPacket(long stored, long capacity, int rankTier, boolean awakened,
        boolean wandSummoned, long enlightenment, long moonlightPower, List<String> activeSpells, String selectedSpell,
        List<String> learnedSpells, Map<String, Integer> spellLevels, boolean moveTargetSelected) {

    public static final int PACKET_ID = 0;

    /**
     * Null collections become empty ones and non-null ones are copied into unmodifiable
     * collections, so encode never meets a null list or map and later changes to the caller's
     * collections do not reach the packet; selectedSpell is left as given, and encode deals with
     * its null.
     */
    public SyncPlayerDataPacket {
        learnedSpells = learnedSpells == null ? List.of() : List.copyOf(learnedSpells);
        activeSpells = activeSpells == null ? List.of() : List.copyOf(activeSpells);
        spellLevels = spellLevels == null ? Map.of() : Map.copyOf(spellLevels);
    }

    public static void encode(SyncPlayerDataPacket msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.stored);
        buf.writeLong(msg.capacity);
        buf.m_130130_(msg.rankTier);
        buf.writeBoolean(msg.awakened);
        buf.writeBoolean(msg.wandSummoned);
        buf.writeLong(msg.enlightenment);
        buf.writeLong(msg.moonlightPower);
        buf.m_236828_(msg.activeSpells, FriendlyByteBuf::m_130070_);
        buf.m_130070_(msg.selectedSpell == null ? "" : msg.selectedSpell);
        buf.m_236828_(msg.learnedSpells, FriendlyByteBuf::m_130070_);
        // The map goes out as a count followed by id and rank pairs, the exact shape
        // decodeSpellLevels reads back.
        buf.m_130130_(msg.spellLevels.size());
        msg.spellLevels.forEach((id, rank) -> {
            buf.m_130070_(id);
            buf.m_130130_(rank);
        });
        buf.writeBoolean(msg.moveTargetSelected);
    }

    public static SyncPlayerDataPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in exactly the
        // order encode wrote the fields.
        return new SyncPlayerDataPacket(buf.readLong(), buf.readLong(), buf.m_130242_(), buf.readBoolean(),
                buf.readBoolean(), buf.readLong(), buf.readLong(), buf.m_236845_(FriendlyByteBuf::m_130277_),
                buf.m_130277_(), buf.m_236845_(FriendlyByteBuf::m_130277_), decodeSpellLevels(buf), buf.readBoolean());
    }

    private static Map<String, Integer> decodeSpellLevels(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Math.max keeps the initial capacity at least 1, so a zero or negative count yields an
        // empty map instead of an exception from the constructor.
        Map<String, Integer> levels = new java.util.LinkedHashMap<>(Math.max(1, size));
        for (int i = 0; i < size; i++) {
            levels.put(buf.m_130277_(), buf.m_130242_());
        }
        return levels;
    }

    public static void handle(SyncPlayerDataPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> ClientPlayerData.update(msg));
        ctx.setPacketHandled(true);
    }
}
