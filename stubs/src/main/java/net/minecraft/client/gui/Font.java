// Stand-in for Minecraft 1.20.1's Font (host), not the real class: only the members this mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Measures text as if every character were 6 pixels wide (the default font's usual advance) and 9 high. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    /** width of a text's plain string */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width (real: of a FormattedText) */
    public int m_92852_(Component text) {
        return width(text.getString());
    }

    /** Mojang name of m_92852_, called by the mod's book code. */
    public int width(Component text) {
        return m_92852_(text);
    }

    /** plainSubstrByWidth: the longest start of the text that fits */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** split: the text word-wrapped into lines no wider than maxWidth */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Styles are dropped and each line keeps only plain text, unlike vanilla.
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(candidate) > maxWidth) {
                    lines.add(new Line(line.toString()));
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
                while (width(line.toString()) > maxWidth && line.length() > 1) {
                    String head = plainSubstrByWidth(line.toString(), maxWidth);
                    if (head.isEmpty()) head = line.substring(0, 1);
                    lines.add(new Line(head));
                    line.delete(0, head.length());
                }
            }
            lines.add(new Line(line.toString()));
        }
        return lines;
    }

    /** One wrapped line; {@link GuiGraphics} records its text. */
    record Line(String text) implements FormattedCharSequence {
    }
}
