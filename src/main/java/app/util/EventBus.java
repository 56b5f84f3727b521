/*
 * A process-wide subscriber list that delivers events and refresh signals on the main thread. A
 * call made on another thread is posted to DelayedExecutor and re-enters the same method from
 * there. register ignores duplicates, and onChanged is never called from this class.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import utils.DelayedExecutor;

import app.thread.ExecutorPools;

import theme.ThemeConfig;

public class EventBus {

    /**
     * Volatile together with the double-checked lock in getInstance ensures that only one instance
     * is created and published.
     */
    private static volatile EventBus instance;
    private final List<Subscriber> subscribers;

    private EventBus() {
        subscribers = new ArrayList<>();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * Returns the live list itself, so changes made by callers affect delivery.
     */
    public List<Subscriber> getSubscribers() {
        return subscribers;
    }

    public void post(final Object object) {
        if (ExecutorPools.isMainThread()) {
            for (Subscriber sub : subscribers) {
                sub.onEvent(object);
            }
        } else {
            // Delivery happens only once a re-entered call passes the main-thread check.
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    post(object);
                }
            });
        }
    }

    public void refresh() {
        refresh(0);
    }

    /**
     * subtype is passed unchanged to each subscriber; refresh() sends 0.
     */
    public void refresh(final int subtype) {
        if (ExecutorPools.isMainThread()) {
            for (Subscriber sub : subscribers) {
                sub.onRefreshed(subtype);
            }
        } else {
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    refresh(subtype);
                }
            });
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public interface Subscriber {

        public void onEvent(Object object);

        void onChanged(ThemeConfig themeConfig);

        public void onRefreshed(int subtype);

    }


}
