// Stand-in for Forge's event bus: the plain implementation behind MinecraftForge.EVENT_BUS and
// each mod bus. Listeners run by priority, then in registration order; a cancelled event reaches
// only listeners that asked for cancelled events.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, int order) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        // Forge scans the public methods of the class, inherited ones included; this stub looks
        // only at methods the class itself declares, private ones too, which setAccessible then
        // opens.
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Listener " + m + " must take one event");
            m.setAccessible(true);
            Object owner = isClass ? null : target;
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(owner, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException re) throw re;
                    if (e.getCause() instanceof Error er) throw er;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(priority, receiveCanceled, type, event -> listener.accept((T) event));
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        listeners.add(new Listener(priority, receiveCanceled, type, call, listeners.size()));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingInt(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
