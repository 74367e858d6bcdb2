// Stand-in for Minecraft 1.20.1's LevelEntityGetter (host), not the real class: only the members this mod uses.
package net.minecraft.world.level.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface LevelEntityGetter<T> {
    /** get */
    @Nullable
    T m_142597_(int id);

    /** get */
    @Nullable
    T m_142694_(UUID uuid);

    /** getAll */
    Iterable<T> m_142273_();
}
