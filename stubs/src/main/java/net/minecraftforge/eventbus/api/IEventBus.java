// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; an object: its instance ones. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> consumer);
    /** Removes what register or addListener added for that target. */
    void unregister(Object target);
    /** Returns whether the event was cancelled. */
    boolean post(Event event);
}
