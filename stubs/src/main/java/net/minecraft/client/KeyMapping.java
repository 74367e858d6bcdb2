// Stand-in for Minecraft 1.20.1's KeyMapping (host), not the real class: only the members this mod uses.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * A named key binding with its down state and pending clicks. The stand-in client presses one from outside
 * with {@link #m_7249_}.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    /** Forge's getKey: the bound key (the stand-in client hands keyboard keys to an open screen by it). */
    public InputConstants.Key getKey() {
        return key;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** consumeClick: true once per press not yet handled */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    /** setDown: a press (up to down) also counts one click, as the real key handler does */
    public void m_7249_(boolean down) {
        // Vanilla setDown only stores the flag; clicks come from its static click.
        if (down && !isDown) ++clickCount;
        this.isDown = down;
    }

    /** releaseAll: every mapping up, pending clicks dropped (as when a screen opens) */
    public static void m_90847_() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.isDown = false;
            mapping.clickCount = 0;
        }
    }

    /** matches: whether this keyboard key is this mapping's */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    @Override
    public int compareTo(KeyMapping o) {
        // Raw strings; vanilla orders translated names and ranked categories.
        return category.equals(o.category) ? name.compareTo(o.name) : category.compareTo(o.category);
    }

    @Override
    public String toString() {
        return name;
    }
}
