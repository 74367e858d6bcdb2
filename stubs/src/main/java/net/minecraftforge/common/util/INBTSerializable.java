// Stand-in for Forge 47.4.0's INBTSerializable (host), not the real class: only the members this mod uses.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
