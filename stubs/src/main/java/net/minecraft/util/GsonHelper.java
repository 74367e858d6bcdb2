// Stand-in for Minecraft 1.20.1's GsonHelper (host), not the real class: only the members this mod uses.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    /** getAsString */ public static String m_13851_(JsonObject json, String key, String fallback) {
        if (!json.has(key)) return fallback;
        JsonElement e = json.get(key);
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + (e.isJsonNull() ? "null" : e.isJsonArray() ? "an array" : "an object"));
    }
}
