/*
 * Holds the block id strings that the Destroy spell's whitelist mode may break, in insertion
 * order, and writes them to and reads them from one NBT string list. Null and blank ids are
 * refused by add and skipped by load, so the set never holds them.
 */
package com.mivolia.magic.energy;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** The block ids ({@code "minecraft:stone"}) the Destroy spell's whitelist mode may break. */
final class DestroyWhitelist {

    private static final String NBT_DESTROY_WHITELIST = "DestroyWhitelist";

    private final Set<String> blocks = new LinkedHashSet<>();

    Set<String> blocks() {
        return blocks;
    }

    boolean contains(String blockId) {
        return blockId != null && blocks.contains(blockId);
    }

    /**
     * Returns false for a null, blank or already present id; it returns true only when the set
     * grew.
     */
    boolean add(String blockId) {
        if (blockId == null || blockId.isBlank()) {
            return false;
        }
        return blocks.add(blockId);
    }

    boolean remove(String blockId) {
        // A null id returns false and leaves the set untouched.
        return blockId != null && blocks.remove(blockId);
    }

    private void clear() {
        blocks.clear();
    }

    void copyFrom(DestroyWhitelist other) {
        blocks.clear();
        blocks.addAll(other.blocks);
    }

    void save(CompoundTag tag) {
        ListTag blocksTag = new ListTag();
        for (String id : blocks) {
            blocksTag.add(StringTag.m_129297_(id));
        }
        tag.m_128365_(NBT_DESTROY_WHITELIST, blocksTag);
    }

    void load(CompoundTag tag) {
        // Clearing first makes load replace the list rather than merge with it.
        clear();
        // 8 = string tag type
        ListTag blocksTag = tag.m_128437_(NBT_DESTROY_WHITELIST, 8);
        for (int i = 0; i < blocksTag.size(); i++) {
            String id = blocksTag.m_128778_(i);
            if (!id.isBlank()) {
                blocks.add(id);
            }
        }
    }
}
