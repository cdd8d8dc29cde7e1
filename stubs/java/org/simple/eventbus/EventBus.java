/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), which no registry here serves:
 * only the members this app calls. Events are delivered by tag to the one-argument methods marked
 * with @Subscriber whose parameter accepts the event, posted to the main thread; postSticky only
 * keeps the event, per tag, and hands it to every later registerSticky.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus sDefault = new EventBus();
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();
    private final Map<String, Object> mStickyEvents = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (Map.Entry<String, Object> sticky : mStickyEvents.entrySet()) {
            deliver(subscriber, sticky.getValue(), sticky.getKey());
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        for (Object subscriber : mSubscribers) {
            deliver(subscriber, event, tag);
        }
    }

    /** Keeps the event for later registerSticky calls; current subscribers get it through post. */
    public void postSticky(Object event, String tag) {
        mStickyEvents.put(tag, event);
    }

    private void deliver(final Object subscriber, final Object event, String tag) {
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (final Method method : type.getDeclaredMethods()) {
                Subscriber mark = method.getAnnotation(Subscriber.class);
                if (mark == null || !mark.tag().equals(tag) || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                method.setAccessible(true);
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        if (!mSubscribers.contains(subscriber)) {
                            return;
                        }
                        try {
                            method.invoke(subscriber, event);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // Always the main thread in this stub, unlike the library, whose ThreadMode can
                // also pick the posting thread or a background one.
                new Handler(Looper.getMainLooper()).post(call);
            }
        }
    }
}
