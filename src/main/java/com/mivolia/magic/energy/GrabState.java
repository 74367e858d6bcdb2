/*
 * Tracks what the Move spell holds for one player: entity UUIDs in grab order, a selected slot
 * index, and a hold distance per entity. Distances live in a separate map, so forget and
 * forgetAllDistances drop them without touching the held list. save writes UUIDs as strings and
 * distances as doubles keyed by UUID string. load clears first, then skips text that is not a
 * valid UUID and any repeated UUID.
 */
package com.mivolia.magic.energy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** What the Move spell holds: the held entities (oldest first), the selected slot and each hold distance. */
final class GrabState {

    private static final String NBT_HELD_ENTITIES = "HeldEntities";
    private static final String NBT_HELD_SLOT = "HeldSlot";
    private static final String NBT_HELD_DISTANCES = "HeldDistances";

    /** Index 0 = held first; new grabs go at the end. */
    private final List<UUID> held = new ArrayList<>();
    /**
     * Stored as given: nothing here ties it to the size of held, and a missing key loads as 0.
     */
    private int selectedSlot;
    private final Map<UUID, Double> distances = new HashMap<>();

    List<UUID> held() {
        return held;
    }

    int selectedSlot() {
        return selectedSlot;
    }

    void setSelectedSlot(int slot) {
        this.selectedSlot = slot;
    }

    /**
     * Returns the fallback for a null id or an id with no recorded distance.
     */
    double distanceOf(UUID id, double fallback) {
        if (id == null) {
            return fallback;
        }
        Double distance = distances.get(id);
        return distance == null ? fallback : distance;
    }

    /**
     * Null ids are ignored; a repeated id overwrites its earlier distance.
     */
    void setDistance(UUID id, double distance) {
        if (id != null) {
            distances.put(id, distance);
        }
    }

    void forget(UUID id) {
        distances.remove(id);
    }

    void forgetAllDistances() {
        distances.clear();
    }

    /**
     * Resets the slot to 0 and empties both collections.
     */
    void clear() {
        held.clear();
        selectedSlot = 0;
        distances.clear();
    }

    void copyFrom(GrabState other) {
        held.clear();
        held.addAll(other.held);
        selectedSlot = other.selectedSlot;
        distances.clear();
        distances.putAll(other.distances);
    }

    void save(CompoundTag tag) {
        ListTag heldTag = new ListTag();
        for (UUID id : held) {
            heldTag.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_(NBT_HELD_ENTITIES, heldTag);
        tag.m_128405_(NBT_HELD_SLOT, selectedSlot);
        CompoundTag distancesTag = new CompoundTag();
        // HashMap iteration order is unspecified, so key order in the saved compound can vary;
        // load reads by key, so that order does not matter.
        distances.forEach((id, distance) -> distancesTag.m_128347_(id.toString(), distance));
        tag.m_128365_(NBT_HELD_DISTANCES, distancesTag);
    }

    void load(CompoundTag tag) {
        clear();
        // 8 = string tag type
        ListTag heldTag = tag.m_128437_(NBT_HELD_ENTITIES, 8);
        for (int i = 0; i < heldTag.size(); i++) {
            UUID id = parse(heldTag.m_128778_(i));
            // The contains check keeps each UUID at most once, at its first position.
            if (id != null && !held.contains(id)) {
                held.add(id);
            }
        }
        // A missing slot key reads as 0.
        selectedSlot = tag.m_128451_(NBT_HELD_SLOT);
        CompoundTag distancesTag = tag.m_128469_(NBT_HELD_DISTANCES);
        // Keys that are not valid UUIDs are skipped. Distances for ids absent from held are still
        // kept as stored.
        for (String key : distancesTag.m_128431_()) {
            UUID id = parse(key);
            if (id != null) {
                distances.put(id, distancesTag.m_128459_(key));
            }
        }
    }

    private static UUID parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // UUID.fromString throws IllegalArgumentException on malformed text; that becomes null
            // so callers skip the entry.
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
