// Stand-in for Minecraft 1.20.1's TranslatableContents (host), not the real class: only the members this mod uses.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /** NO_ARGS */ public static final Object[] f_237494_ = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    /** getKey */ public String m_237508_() { return key; }

    /** The translated pattern with %s / %d / %n$s filled from the args; on a bad pattern the real one shows the pattern as is. */
    @Override public String text() {
        Language lang = Language.m_128107_();
        String pattern = fallback != null ? lang.m_118919_(key, fallback) : lang.m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) { out.append('%'); continue; }
            // The real 1.20.1 class accepts only %s and %%, and shows the pattern as is for %d;
            // this stub also fills %d from the args, so a key using %d reads filled in here but
            // raw in the game.
            if (!"s".equals(type) && !"d".equals(type)) return pattern;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return pattern;
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
