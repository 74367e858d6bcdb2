// Stand-in for Minecraft 1.20.1's FormattedCharSequence (host), not the real class: only the members this mod uses.
package net.minecraft.util;

public interface FormattedCharSequence {
}
