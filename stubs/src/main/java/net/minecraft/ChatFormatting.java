// Stand-in for Minecraft 1.20.1's ChatFormatting (host), not the real class: only the members this mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true), RESET('r');

    private final char code;
    private final boolean isFormat;

    ChatFormatting(char code) { this(code, false); }
    ChatFormatting(char code, boolean isFormat) { this.code = code; this.isFormat = isFormat; }

    /** isColor */ public boolean m_126664_() { return !isFormat && this != RESET; }
    @Override public String toString() { return "\u00a7" + code; }
}
