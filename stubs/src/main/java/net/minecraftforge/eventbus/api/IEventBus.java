// Stand-in for Forge 47.4.0's IEventBus (host), not the real class: only the members this mod uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers every static (for a Class) or instance (for an object) method annotated {@link SubscribeEvent}. */
    void register(Object target);

    /** Adds a listener; the event type is read from the consumer's own generic parameter (lambda/method reference). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** @return true if the event was canceled */
    boolean post(Event event);
}
