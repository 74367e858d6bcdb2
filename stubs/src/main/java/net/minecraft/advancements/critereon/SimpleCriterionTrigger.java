// Stand-in for Minecraft 1.20.1's SimpleCriterionTrigger (host), not the real class: only the members this mod uses.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in loads no advancements, so a trigger has no listening criteria. Instead {@link #m_66234_} builds the
 * instance an advancement with no conditions would have (through the mod's own createInstance), runs the mod's
 * predicate on it, and if it matches prints {@code [advancement event] <id>} to standard output; the id is the text
 * the predicate was built around (the event a mod passes), else the trigger id.
 */
public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    /** createInstance */
    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    /** createInstance */
    @Override
    public final T m_5868_(JsonObject json, DeserializationContext context) {
        // Any player field in the JSON is ignored; vanilla parses it into the player condition.
        return m_7214_(json, ContextAwarePredicate.f_285567_, context);
    }

    /** trigger */
    protected void m_66234_(ServerPlayer player, Predicate<T> testTrigger) {
        T any = m_5868_(new JsonObject(), new DeserializationContext(m_7295_()));
        if (testTrigger.test(any)) System.out.println("[advancement event] " + eventId(testTrigger));
    }

    private String eventId(Predicate<T> predicate) {
        List<String> captured = new ArrayList<>();
        for (Field f : predicate.getClass().getDeclaredFields()) {
            if (f.getType() != String.class) continue;
            try {
                f.setAccessible(true);
                captured.add((String) f.get(predicate));
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not readable: fall back to the trigger id
            }
        }
        return captured.isEmpty() ? m_7295_().toString() : String.join(" ", captured);
    }
}
