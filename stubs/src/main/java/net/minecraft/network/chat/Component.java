// Stand-in for Minecraft 1.20.1's Component (host), not the real class: only the members this mod uses.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends com.mojang.brigadier.Message {
    /** getStyle */ Style m_7383_();
    /** getContents */ ComponentContents m_214077_();
    /** getSiblings */ List<Component> m_7360_();

    /** The plain text: contents (translated through the lang files) followed by the siblings' text. */
    @Override default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }
    /** copy */ default MutableComponent m_6881_() { return new MutableComponent(m_214077_(), new java.util.ArrayList<>(m_7360_()), m_7383_()); }

    /** literal */ static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    /** translatable */ static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, TranslatableContents.f_237494_)); }
    /** translatable */ static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }
    /** empty */ static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }
    /** Mojang name of m_237115_, called by the mod's book code. */
    static MutableComponent translatable(String key) { return m_237115_(key); }
    /** Mojang name of m_237110_, called by the mod's book code. */
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
    /** Mojang name of m_237119_, called by the mod's book code. */
    static MutableComponent empty() { return m_237119_(); }
    /** Mojang name of m_237113_, called by the mod's book code. */
    static MutableComponent literal(String text) { return m_237113_(text); }
}
