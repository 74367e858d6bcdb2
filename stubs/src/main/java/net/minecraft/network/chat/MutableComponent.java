// Stand-in for Minecraft 1.20.1's MutableComponent (host), not the real class: only the members this mod uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) { this.contents = contents; this.siblings = siblings; this.style = style; }

    /** create */ public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }

    /** getContents */ @Override public ComponentContents m_214077_() { return contents; }
    /** getSiblings */ @Override public List<Component> m_7360_() { return siblings; }
    /** getStyle */ @Override public Style m_7383_() { return style; }
    /** setStyle */ public MutableComponent m_6270_(Style style) { this.style = style; return this; }
    /** append */ public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** withStyle */ public MutableComponent m_130940_(ChatFormatting format) { return m_6270_(style.m_131157_(format)); }

    @Override public boolean equals(Object o) { return this == o || o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style) && m.siblings.equals(siblings); }
    @Override public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }
    @Override public String toString() { return contents + (style.equals(Style.f_131099_) ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString()); }
}
