// Stand-in for Mojang's InputConstants (host), not the real class: only the members this mod uses.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    /** isKeyDown: whether a keyboard key is held now */
    public static boolean m_84830_(long window, int key) {
        // The window is ignored here and only keys set through setKeyDown count; the real call
        // asks GLFW.
        return KEYS_DOWN.contains(key);
    }

    /** Host: a keyboard key goes down or up (the stand-in client's {@code key} verb). */
    public static void setKeyDown(int key, boolean down) {
        if (down) KEYS_DOWN.add(key);
        else KEYS_DOWN.remove(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new ConcurrentHashMap<>();

        Type(String defaultPrefix) { this.defaultPrefix = defaultPrefix; }

        /** getOrCreate */ public Key m_84895_(int keyCode) {
            return map.computeIfAbsent(keyCode, c -> new Key(defaultPrefix + "." + c, this, c));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** getType */ public Type m_84868_() { return type; }
        /** getValue */ public int m_84873_() { return value; }

        @Override public String toString() { return name; }
    }
}
