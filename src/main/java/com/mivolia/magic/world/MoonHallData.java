/*
 * Per-dimension saved record of hall floors, held as packed longs in two insertion-ordered sets:
 * every known floor, and those where a boss has spawned. MoonCellar and MoonHall add floors while
 * building, MoonHall and MoonHallKeeper mark floors prepared, and the keeper iterates floors().
 * Each mutator flags the data dirty only when its set actually changed, so repeat visits do not
 * force a save.
 */
package com.mivolia.magic.world;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 月光之宅大殿记录：每处大殿的地面坐标，以及哪些已唤醒过 boss。按维度分别保存。
 */
public class MoonHallData extends SavedData {

    private static final String KEY_FLOORS = "floors";
    private static final String KEY_PREPARED = "prepared";

    private final Set<Long> floors = new LinkedHashSet<>();
    /**
     * LinkedHashSet drops duplicates and keeps first-insertion order, which floors() and saving
     * both follow.
     */
    private final Set<Long> prepared = new LinkedHashSet<>();

    public static MoonHallData load(CompoundTag tag) {
        MoonHallData data = new MoonHallData();
        ListTag list = tag.m_128437_(KEY_FLOORS, 4); // 4 = long 标签
        for (int i = 0; i < list.size(); i++) {
            data.floors.add(((LongTag) list.get(i)).m_7046_());
        }
        ListTag prepared = tag.m_128437_(KEY_PREPARED, 4);
        for (int i = 0; i < prepared.size(); i++) {
            data.prepared.add(((LongTag) prepared.get(i)).m_7046_());
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (long floor : floors) {
            list.add(LongTag.m_128882_(floor));
        }
        tag.m_128365_(KEY_FLOORS, list);
        ListTag prepared = new ListTag();
        for (long floor : this.prepared) {
            prepared.add(LongTag.m_128882_(floor));
        }
        tag.m_128365_(KEY_PREPARED, prepared);
        return tag;
    }

    /** 记一处。同一处再进不重写盘。 */
    public void add(BlockPos floor) {
        if (floors.add(floor.m_121878_())) {
            m_77762_();
        }
    }

    /** 这处大殿是否已唤醒过 boss。 */
    public boolean wasPrepared(BlockPos floor) {
        // Matching is by exact packed position, so a floor one block off counts as a different
        // hall.
        return prepared.contains(floor.m_121878_());
    }

    /** 记一处"已唤醒"，与 {@link #wasPrepared} 配对使用。 */
    public void markPrepared(BlockPos floor) {
        if (prepared.add(floor.m_121878_())) {
            m_77762_();
        }
    }

    /** 所有记录的地板坐标。 */
    public List<BlockPos> floors() {
        List<BlockPos> out = new ArrayList<>(floors.size());
        for (long packed : floors) {
            out.add(BlockPos.m_122022_(packed));
        }
        return out;
    }

    public static MoonHallData get(ServerLevel level) {
        // The data is fetched from the level's storage under the key moonlight_halls. load is used
        // when saved data exists, and an empty instance is created otherwise.
        return level.m_8895_().m_164861_(
                MoonHallData::load, MoonHallData::new, "moonlight_halls");
    }
}
