/*
 * Lazily built, process-wide thread pools for I/O, network, network images and quick jobs, plus a
 * main-thread check. Each getter uses double-checked locking on the class, and the volatile field
 * makes a fully built pool visible to other threads. Core and maximum sizes are equal and the
 * LinkedBlockingQueue is unbounded, so extra tasks wait in the queue instead of starting threads,
 * and the pool does not refuse tasks for lack of room. The one-minute keep-alive covers only
 * threads beyond the core, so core threads stay alive once started.
 */
package app.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPools {

    private static volatile ThreadPoolExecutor netExecutor;

    private static volatile ThreadPoolExecutor netImageExecutor;

    private static volatile ThreadPoolExecutor quickExecutor;

    private static volatile ThreadPoolExecutor ioExecutor;

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (ioExecutor == null) {
                    // Three threads named l-io-0, l-io-1 and l-io-2; the fourth concurrent task
                    // waits in the queue.
                    ioExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static boolean isMainThread() {
        // Compares the calling thread with the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (netExecutor == null) {
                    netExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (netImageExecutor == null) {
                    netImageExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }

    public static Executor getQuickExecutor() {
        if (quickExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (quickExecutor == null) {
                    // A single thread, so quick tasks run one at a time in the order they were
                    // submitted.
                    quickExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-quick"));
                }
            }
        }
        return quickExecutor;
    }
}
