// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Dispatch by the event's class and its superclasses, in priority order. */
public class EventBus implements IEventBus {
    private record Listener(Object target, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // Forge throws on a @SubscribeEvent method without exactly one parameter; this stub
            // skips it.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> {
                try {
                    m.invoke(receiver, e);
                } catch (java.lang.reflect.InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }));
        }
    }

    /** A lambda's event type is learnt on dispatch: the lambda's own cast refuses other events. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the lambda's event type up front; this stub offers it every event.
        Set<Class<?>> refused = ConcurrentHashMap.newKeySet();
        listeners.add(new Listener(consumer, Event.class, EventPriority.NORMAL, false, e -> {
            if (refused.contains(e.getClass())) return;
            try {
                ((Consumer<Event>) consumer).accept(e);
            } catch (ClassCastException ex) {
                StackTraceElement[] trace = ex.getStackTrace();
                if (trace.length > 0 && !trace[0].getClassName().equals(EventBus.class.getName())) throw ex;
                refused.add(e.getClass());
            }
        }));
    }

    @Override
    public void unregister(Object target) { listeners.removeIf(l -> l.target == target); }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) if (l.type.isInstance(event)) matching.add(l);
        matching.sort(Comparator.comparing(Listener::priority));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }
}
