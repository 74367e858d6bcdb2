// Stand-in for Minecraft 1.20.1's SynchedEntityData (host), not the real class: only the members this mod uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** Holds each entity's data values; a set() of a new value tells the entity (onSyncedDataUpdated) as the real one does. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: ids count up along the class hierarchy, as the real one does */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ENTITY_ID_POOL) {
            int id;
            if (ENTITY_ID_POOL.containsKey(clazz)) id = ENTITY_ID_POOL.get(clazz) + 1;
            else {
                int parent = 0; Class<?> c = clazz;
                while (c != Entity.class && c != null) { c = c.getSuperclass(); if (ENTITY_ID_POOL.containsKey(c)) { parent = ENTITY_ID_POOL.get(c) + 1; break; } }
                id = parent;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ENTITY_ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /** define */ public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (itemsById.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        itemsById.put(key.m_135015_(), new DataItem<>(key, value));
    }
    /** get */ public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }
    /** set */ public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }
    /** set */ public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            entity.m_7350_(key);
            // The real class gathers the items flagged dirty into the update packets it sends;
            // this stub sets the flags the same way, but nothing here reads or clears them.
            item.dirty = true; isDirty = true;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) itemsById.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data value " + key.m_135015_() + " for " + entity.getClass().getName());
        return item;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor; T value; boolean dirty;
        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
    }
}
