// Stand-in for Minecraft 1.20.1's EntityDataAccessor (host), not the real class: only the members this mod uses.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    /**
     * The serializer is dropped here, while the real accessor keeps it.
     */
    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) { this.id = id; }

    /** getId */ public int m_135015_() { return id; }
    @Override public boolean equals(Object o) { return this == o || o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
