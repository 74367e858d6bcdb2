package com.mivolia.magic.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-world state — whether the spawn-area trace seeding has already
 * completed for this save. Written to disk under
 * {@code data/moonlight_traces.dat} so it survives world reloads and
 * server restarts.
 */
public class TraceSeedData extends SavedData {

    private static final String KEY_SEEDED = "seeded";

    private boolean seeded;

    public static TraceSeedData load(CompoundTag tag) {
        TraceSeedData data = new TraceSeedData();
        // A missing key reads as false, so a fresh save counts as not yet seeded.
        data.seeded = tag.m_128471_(KEY_SEEDED);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(KEY_SEEDED, this.seeded);
        return tag;
    }

    public boolean seeded() {
        return this.seeded;
    }

    public void setSeeded(boolean value) {
        this.seeded = value;
        // Marks the data dirty so the new value is written on the next save.
        this.m_77762_();
    }
}
