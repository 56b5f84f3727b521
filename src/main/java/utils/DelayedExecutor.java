package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or after a delay, from any thread.
 */
public class DelayedExecutor {
    private static volatile DelayedExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DelayedExecutor getInstance() {
        if (instance == null) {
            synchronized (DelayedExecutor.class) {
                if (instance == null) {
                    instance = new DelayedExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Always queued, even when called on the main thread.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
