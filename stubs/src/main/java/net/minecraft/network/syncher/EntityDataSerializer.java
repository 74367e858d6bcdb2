// Stand-in for Minecraft 1.20.1's EntityDataSerializer (host), not the real class: only the members this mod uses.
package net.minecraft.network.syncher;

/** The stand-in sends no entity data over a wire, so a serializer only names the value's kind. */
public interface EntityDataSerializer<T> {
    /** createAccessor */ default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
