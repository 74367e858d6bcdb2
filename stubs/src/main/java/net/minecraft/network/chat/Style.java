// Stand-in for Minecraft 1.20.1's Style (host), not the real class: only the members this mod uses.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/** Colour and formats only: the host renders no text, so clicks, hovers and fonts are left out. */
public final class Style {
    /** EMPTY */ public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    @Nullable private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable ChatFormatting color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    /** applyFormat */ public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(f, formats);
        EnumSet<ChatFormatting> n = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats); n.add(f);
        return new Style(color, n);
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof Style s && s.color == color && s.formats.equals(formats); }
    @Override public int hashCode() { return java.util.Objects.hash(color, formats); }
    @Override public String toString() { return "Style{color=" + color + ", formats=" + formats + "}"; }
}
