/*
 * Keeps one player's spell-casting state: the selected spell id, the ordered set of active spells,
 * and any charge in progress. save writes only the selection and the active list to NBT, so a
 * charge never survives a reload. load clears every field, charge included, before reading back,
 * while copyFrom duplicates all fields, charge included.
 */
package com.mivolia.magic.energy;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** The selected spell, the active (continuous / channeled) spells and the transient charge. */
final class CastState {

    private static final String NBT_SELECTED_SPELL = "SelectedSpell";
    private static final String NBT_ACTIVE_SPELLS = "ActiveSpells";

    /** Selected spell id, null = none. */
    private String selected;
    /** Active spells, in activation order (synced to the client as a list). */
    private final Set<String> active = new LinkedHashSet<>();
    /** Charging spell id, null = none; the charge is not saved. */
    private String chargingSpell;
    /**
     * -1 marks no charge in progress; startCharge and clearCharge always set it together with
     * chargingSpell.
     */
    private long chargeStart = -1L;

    String selected() {
        return selected;
    }

    void setSelected(String spellId) {
        this.selected = spellId;
    }

    /**
     * Returns the live set, so callers that add or remove entries change this state directly.
     */
    Set<String> active() {
        return active;
    }

    String chargingSpell() {
        return chargingSpell;
    }

    long chargeStart() {
        return chargeStart;
    }

    void startCharge(String spellId, long gameTime) {
        this.chargingSpell = spellId;
        this.chargeStart = gameTime;
    }

    void clearCharge() {
        this.chargingSpell = null;
        this.chargeStart = -1L;
    }

    private void clear() {
        selected = null;
        active.clear();
        clearCharge();
    }

    void copyFrom(CastState other) {
        selected = other.selected;
        active.clear();
        active.addAll(other.active);
        chargingSpell = other.chargingSpell;
        chargeStart = other.chargeStart;
    }

    void save(CompoundTag tag) {
        // A null selection writes no key, and load reads a missing key as no selection.
        if (selected != null) {
            tag.m_128359_(NBT_SELECTED_SPELL, selected);
        }
        ListTag activeTag = new ListTag();
        for (String id : active) {
            activeTag.add(StringTag.m_129297_(id));
        }
        tag.m_128365_(NBT_ACTIVE_SPELLS, activeTag);
    }

    void load(CompoundTag tag) {
        // Clearing first means keys absent from the tag leave nothing of the previous state
        // behind.
        clear();
        if (tag.m_128441_(NBT_SELECTED_SPELL)) {
            String id = tag.m_128461_(NBT_SELECTED_SPELL);
            // An empty stored string is also treated as no selection.
            selected = id.isEmpty() ? null : id;
        }
        // 8 = string tag type
        ListTag activeTag = tag.m_128437_(NBT_ACTIVE_SPELLS, 8);
        for (int i = 0; i < activeTag.size(); i++) {
            String id = activeTag.m_128778_(i);
            // Empty ids are dropped. The LinkedHashSet also drops repeats while keeping the first
            // order seen.
            if (!id.isEmpty()) {
                active.add(id);
            }
        }
    }
}
