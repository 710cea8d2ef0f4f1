/*
 * Delivers events by reflection. register scans an object for annotated handlers and stores them
 * with a weak reference to it; post walks the stored subscriptions in registration order and
 * invokes each handler whose parameter class equals the event's class; unregister removes a
 * subscriber along with any already collected.
 */
package init;

import android.app.Application;

import app.ui.Logger;

import util.Subscribe;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A registered object's handlers are its public one-parameter methods marked
 * with Subscribe. post calls, on the posting thread, every handler whose parameter type is
 * exactly the event's class, so an ErrorEvent does not also reach the ProgressUpdateEvent handlers.
 * Handlers that touch views hop to the UI thread themselves.
 */
public final class EventBus {

    /**
     * Copied on write, so services can post while the UI thread registers. Subscribers are held
     * weakly: views register for their whole life and never unregister.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public EventBus(Object unused) {
    }

    /**
     * Registers the application, whose handlers clear its caches on state changes.
     */
    public void start(Application application) {
        register(application);
    }

    /**
     * An object without handlers, or one already registered, changes nothing.
     */
    public synchronized void register(Object subscriber) {
        List<Method> handlers = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so an annotated handler
        // in a superclass counts and a non-public one is ignored.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getParameterTypes().length == 1
                    && method.isAnnotationPresent(Subscribe.class)) {
                handlers.add(method);
            }
        }
        if (handlers.isEmpty()) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            // Duplicates are found by identity, so an equal but distinct object is registered
            // separately.
            if (subscription.subscriber.get() == subscriber) {
                return;
            }
        }
        subscriptions.add(new Subscription(subscriber, handlers));
    }

    /**
     * Unknown objects are ignored; collected subscribers are dropped on the way.
     */
    public synchronized void unregister(Object subscriber) {
        // Removing while iterating is allowed: the CopyOnWriteArrayList iterator walks a snapshot
        // and never throws ConcurrentModificationException.
        for (Subscription subscription : subscriptions) {
            Object registered = subscription.subscriber.get();
            if (registered == null || registered == subscriber) {
                subscriptions.remove(subscription);
            }
        }
    }

    /**
     * An event nobody handles is dropped. A failing handler is logged and the others still run.
     */
    public void post(Object event) {
        // Not synchronized: the loop walks a snapshot, so a register or unregister during delivery
        // takes effect from the next post.
        for (Subscription subscription : subscriptions) {
            Object subscriber = subscription.subscriber.get();
            if (subscriber == null) {
                continue;
            }
            for (Method handler : subscription.handlers) {
                // Exact class match, so a handler taking a supertype gets nothing. A null event
                // throws NullPointerException here once a live subscriber's handler is checked.
                if (handler.getParameterTypes()[0] == event.getClass()) {
                    try {
                        handler.invoke(subscriber, event);
                    } catch (Exception e) {
                        Logger.errorWithException("EventBus", "handler " + handler.getName() + " failed", e);
                    }
                }
            }
        }
    }

    private static final class Subscription {
        /**
         * Weak, so a registered view can still be garbage-collected; its entry then stays until
         * some unregister call removes it.
         */
        final WeakReference<Object> subscriber;
        final List<Method> handlers;

        Subscription(Object subscriber, List<Method> handlers) {
            this.subscriber = new WeakReference<>(subscriber);
            this.handlers = handlers;
        }
    }
}
