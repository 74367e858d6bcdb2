// Stand-in for Patchouli's IVariable (host), not the real class: only the members this mod uses.
package vazkii.patchouli.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface IVariable {
    JsonElement unwrap();

    default String asString() {
        JsonElement e = unwrap();
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Host: a book page's string value, as the host's book reader hands it to components. */
    static IVariable wrap(String s) {
        JsonPrimitive p = new JsonPrimitive(s);
        return () -> p;
    }
}
