/*
 * Keeps a player's learned spell ids, a level number per spell and an enlightenment total per
 * spell, and writes them into or reads them from a shared NBT compound under three keys. Callers
 * mutate the live collections returned by the accessors, and load clears everything before
 * reading.
 */
package com.mivolia.magic.energy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** The learned spells and their persistent growth state. */
final class SpellProgress {

    private static final String NBT_LEARNED_SPELLS = "LearnedSpells";
    private static final String NBT_SPELL_LEVELS = "SpellLevels";
    private static final String NBT_ENLIGHTENMENT_BY_SPELL = "EnlightenmentBySpell";

    /**
     * Insertion order is kept, so save writes ids in the order they were learned and load re-adds
     * them in that same order.
     */
    private final Set<String> learned = new LinkedHashSet<>();
    private final Map<String, Integer> levels = new HashMap<>();
    private final Map<String, Long> enlightenmentBySpell = new LinkedHashMap<>();

    Set<String> learned() {
        return learned;
    }

    Map<String, Integer> levels() {
        return levels;
    }

    Map<String, Long> enlightenmentBySpell() {
        return enlightenmentBySpell;
    }

    void clear() {
        learned.clear();
        levels.clear();
        enlightenmentBySpell.clear();
    }

    /**
     * Contents are replaced rather than the collections themselves, so this instance keeps its own
     * collections and later changes to other do not show up here.
     */
    void copyFrom(SpellProgress other) {
        learned.clear();
        learned.addAll(other.learned);
        levels.clear();
        levels.putAll(other.levels);
        enlightenmentBySpell.clear();
        enlightenmentBySpell.putAll(other.enlightenmentBySpell);
    }

    void save(CompoundTag tag) {
        ListTag learnedTag = new ListTag();
        for (String id : learned) {
            learnedTag.add(StringTag.m_129297_(id));
        }
        tag.m_128365_(NBT_LEARNED_SPELLS, learnedTag);
        // Levels are written only when there is at least one; load checks that the key is present
        // before reading it.
        if (!levels.isEmpty()) {
            CompoundTag levelsTag = new CompoundTag();
            levels.forEach(levelsTag::m_128405_);
            tag.m_128365_(NBT_SPELL_LEVELS, levelsTag);
        }
        // Unlike levels, this compound is written even when empty.
        CompoundTag bySpellTag = new CompoundTag();
        enlightenmentBySpell.forEach(bySpellTag::m_128356_);
        tag.m_128365_(NBT_ENLIGHTENMENT_BY_SPELL, bySpellTag);
    }

    void load(CompoundTag tag) {
        // Clearing first means that entries missing from the tag leave nothing behind from earlier
        // state.
        clear();
        // 8 = string tag type
        ListTag learnedTag = tag.m_128437_(NBT_LEARNED_SPELLS, 8);
        for (int i = 0; i < learnedTag.size(); i++) {
            String id = learnedTag.m_128778_(i);
            // Empty ids are skipped, so a blank entry never becomes a learned spell.
            if (!id.isEmpty()) {
                learned.add(id);
            }
        }
        if (tag.m_128441_(NBT_SPELL_LEVELS)) {
            CompoundTag levelsTag = tag.m_128469_(NBT_SPELL_LEVELS);
            for (String key : levelsTag.m_128431_()) {
                levels.put(key, levelsTag.m_128451_(key));
            }
        }
        CompoundTag bySpellTag = tag.m_128469_(NBT_ENLIGHTENMENT_BY_SPELL);
        for (String key : bySpellTag.m_128431_()) {
            enlightenmentBySpell.put(key, bySpellTag.m_128454_(key));
        }
    }
}
