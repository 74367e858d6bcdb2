package com.mivolia.magic.world;

import com.mivolia.magic.common.moon.MoonlightMath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists, per burnt camp ring, the last night its stone was woken, so a ring can be
 * woken at most once per night.
 *
 * <p>Entries are never removed.
 */
public class BurntRingData extends SavedData {

    /**
     * These keys and the save name below are the stored format; renaming any of them drops rings
     * already saved.
     */
    private static final String KEY_POSITIONS = "woken";
    private static final String KEY_POS = "pos";
    private static final String KEY_DAY = "day";

    private final Map<BlockPos, Long> lastWokenDay = new HashMap<>();

    public static BurntRingData load(CompoundTag tag) {
        BurntRingData data = new BurntRingData();
        // 10 = compound tag type id
        ListTag list = tag.m_128437_(KEY_POSITIONS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            long[] pos = entry.m_128467_(KEY_POS);
            // Entries whose position array is not exactly one packed long are skipped instead of
            // failing the load.
            if (pos.length == 1) {
                data.lastWokenDay.put(BlockPos.m_122022_(pos[0]), entry.m_128454_(KEY_DAY));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, Long> entry : lastWokenDay.entrySet()) {
            CompoundTag one = new CompoundTag();
            one.m_128388_(KEY_POS, new long[]{entry.getKey().m_121878_()});
            one.m_128356_(KEY_DAY, entry.getValue());
            list.add(one);
        }
        tag.m_128365_(KEY_POSITIONS, list);
        return tag;
    }

    /** Whether {@code pos} has not yet been woken on {@code day}'s night. */
    public boolean canWake(BlockPos pos, long day) {
        Long last = lastWokenDay.get(pos);
        // Any stored day other than this one allows waking. For example, last 5 and day 6 gives
        // true, while last 6 and day 6 gives false.
        return last == null || last != day;
    }

    /** Mark {@code pos} as woken on {@code day}'s night. */
    public void markWoken(BlockPos pos, long day) {
        lastWokenDay.put(pos.m_7949_(), day);
        m_77762_();
    }

    public static BurntRingData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                BurntRingData::load,
                BurntRingData::new,
                "moonlight_burnt_rings");
    }

    /** The "night number" of {@code level} — how many full day/night cycles have elapsed. */
    public static long nightOf(ServerLevel level) {
        // Integer division, so the number stays the same through one whole cycle and rises by one
        // at each cycle boundary.
        return level.m_46468_() / MoonlightMath.TICKS_PER_DAY;
    }
}
