// Stand-in for Minecraft 1.20.1's CollectionTag (host), not the real class: only the members this mod uses.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** getElementType */ public abstract byte m_7264_();
}
