// Stand-in for Minecraft 1.20.1's StringRepresentable (host), not the real class: only the members this mod uses.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */ String m_7912_();
}
