/*
 * Holds the client's copy of the player's magic state as static fields. update() overwrites them
 * from each sync packet. The Destroy whitelist arrives separately through updateWhitelist(), and
 * reset() puts everything back to its defaults. Other client code reads the values through the
 * getters.
 */
package com.mivolia.magic.client;

import com.mivolia.magic.common.rank.MagicRank;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.network.SyncPlayerDataPacket;

import java.util.List;
import java.util.Map;

/** Client-side mirror of the server's {@link SyncPlayerDataPacket}. */
public final class ClientPlayerData {
    private static long stored;
    private static long capacity;
    private static MagicRank rank = MagicRank.RESONANT;
    private static boolean awakened;
    private static boolean wandSummoned;
    private static List<String> activeSpells = List.of();
    private static long enlightenment;
    private static long moonlightPower;
    private static List<String> learnedSpells = List.of();
    private static Map<String, Integer> spellLevels = Map.of();
    private static String selectedSpell = "";
    private static boolean moveTargetSelected;
    private static List<String> destroyWhitelist = List.of();

    private ClientPlayerData() {}

    /**
     * Replaces every field except destroyWhitelist, which only updateWhitelist() or reset()
     * change. The lists and map are kept as the packet supplied them.
     */
    public static void update(SyncPlayerDataPacket packet) {
        stored = packet.stored();
        capacity = packet.capacity();
        rank = MagicRank.byTier(packet.rankTier());
        awakened = packet.awakened();
        wandSummoned = packet.wandSummoned();
        activeSpells = packet.activeSpells();
        enlightenment = packet.enlightenment();
        moonlightPower = packet.moonlightPower();
        // A null selected spell is stored as "", so callers can call equals on it without a null
        // check.
        selectedSpell = packet.selectedSpell() == null ? "" : packet.selectedSpell();
        learnedSpells = packet.learnedSpells();
        spellLevels = packet.spellLevels();
        moveTargetSelected = packet.moveTargetSelected();
    }

    public static void updateWhitelist(List<String> blockIds) {
        // List.copyOf takes a snapshot that later changes to the caller's list cannot alter, and
        // it throws if any element is null.
        destroyWhitelist = blockIds == null ? List.of() : List.copyOf(blockIds);
    }

    /** Reverts to pre-login defaults. */
    public static void reset() {
        moveTargetSelected = false;
        stored = 0;
        capacity = 0;
        rank = MagicRank.RESONANT;
        awakened = false;
        wandSummoned = false;
        activeSpells = List.of();
        enlightenment = 0;
        moonlightPower = 0;
        learnedSpells = List.of();
        spellLevels = Map.of();
        selectedSpell = "";
        destroyWhitelist = List.of();
    }

    public static long stored() {
        return stored;
    }

    public static long capacity() {
        return capacity;
    }

    public static MagicRank rank() {
        return rank;
    }

    public static boolean isAwakened() {
        return awakened;
    }

    public static boolean isWandSummoned() {
        return wandSummoned;
    }

    public static List<String> activeSpells() {
        return activeSpells;
    }

    public static long enlightenment() {
        return enlightenment;
    }

    public static long moonlightPower() {
        return moonlightPower;
    }

    public static boolean isSpellActive(String spellId) {
        return activeSpells.contains(spellId);
    }

    public static List<String> learnedSpells() {
        return learnedSpells;
    }

    public static boolean moveTargetSelected() {
        return moveTargetSelected;
    }

    public static SpellLevel spellLevel(String spellId) {
        // A spell with no synced entry is treated as level 1.
        return SpellLevel.of(spellLevels.getOrDefault(spellId, 1));
    }

    public static String selectedSpell() {
        return selectedSpell;
    }

    /** Synced whitelist of block ids for Destroy's matching. */
    public static List<String> destroyWhitelist() {
        return destroyWhitelist;
    }

    public static boolean hasActiveSpell() {
        return !activeSpells.isEmpty();
    }

    /** Stored magic as a 0..1 fraction. */
    public static float fraction() {
        // A capacity of zero or less gives 0 instead of dividing by it. 250 stored of 1000 gives
        // 0.25, and the result is not capped at 1 when stored exceeds capacity.
        return capacity <= 0 ? 0.0F : (float) stored / (float) capacity;
    }
}
