/*
 * Runs every task on one lazily started HandlerThread. Tasks run in the order they were posted;
 * priority never reorders them and only lets a new task cancel waiting ones. execute wraps plain
 * Runnables with the pool's default priority, cancels queued tasks at or below the new task's
 * priority value, records the new task in the queue and posts it. Each PriorityRunnable checks its
 * cancel flag when its turn comes, then calls onTaskDone, which removes it from the queue. A
 * priority of -1 neither cancels other tasks nor is cancelled by them.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import util.Logger2;

/**
 * 支持任务优先级的线程池。 不要用它来创建多个线程
 */

public class PriorityThreadPool implements Executor, PriorityRunnableListener {

    /**
     * The priority given to wrapped plain Runnables; the no-argument constructor sets -1, which
     * opts them out of cancellation.
     */
    private final int priority;

    public PriorityThreadPool() {
        this(-1);
    }

    public PriorityThreadPool(int priority) {
        super();
        this.priority = priority;
    }

    private final byte[] handlerLock = new byte[0];
    private volatile Handler handler;
    private final byte[] queueLock = new byte[0];
    /**
     * Holds tasks that have been posted but have not yet finished; a task leaves the queue through
     * onTaskDone on the handler thread.
     */
    private final List<PriorityRunnable> queue = new LinkedList<>();

    @Override
    public void onTaskDone(PriorityRunnable task) {
        synchronized (queueLock) {
            queue.remove(task);
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    // The single worker thread, started at urgent audio priority.
                    final HandlerThread handlerThread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        @Override
                        public void run() {
                            if (Logger2.DEBUG)
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            super.run();
                            if (Logger2.DEBUG)
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                        }
                    };
                    // getLooper blocks until the started thread has prepared its Looper.
                    handlerThread.start();
                    synchronized (handlerLock) {
                        handler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable command) {
        PriorityRunnable priorityRunnable;
        if (command instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) command;
        } else {
            priorityRunnable = new PriorityRunnable(priority, command);
        }
        // Setting the pool as listener makes the finished or skipped task remove itself from the
        // queue.
        priorityRunnable.setListener(this);
        synchronized (queueLock) {
            // A prioritized task cancels queued tasks of equal or lower priority value
            if (priorityRunnable.getPriority() != -1) {
                Iterator<PriorityRunnable> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    PriorityRunnable task = iterator.next();
                    // Example: if the queued tasks have priorities 2, 5 and -1 and the new task
                    // has 3, only the task with 2 is cancelled. A task already running is also
                    // still in the queue, but its flag no longer matters.
                    if (task.getPriority() != -1 && task.getPriority() <= priorityRunnable.getPriority()) {
                        task.cancel();
                    }
                }
            }
            queue.add(priorityRunnable);
        }
        // Posted outside queueLock; the task was already added to the queue, so a later execute
        // can cancel it before it runs.
        getHandler().post(priorityRunnable);
    }

    public static class PriorityRunnable implements Runnable {

        private final int priority;
        private final AtomicBoolean cancelled;
        private final Runnable runnable;
        private PriorityRunnableListener listener;

        /**
         * With no Runnable, a subclass supplies the work by overriding onFinished.
         */
        public PriorityRunnable(int priority) {
            this(priority, null);
        }

        public PriorityRunnable(int priority, Runnable runnable) {
            super();
            this.priority = priority;
            this.runnable = runnable;
            this.cancelled = new AtomicBoolean(false);
        }

        public void cancel() {
            this.cancelled.set(true);
        }

        /**
         * Hook for subclasses; it runs after the wrapped Runnable, and only when the task was not
         * cancelled.
         */
        public void onFinished() {

        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        public void setListener(PriorityRunnableListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            if (!isCancelled()) {
                if (this.runnable != null) {
                    this.runnable.run();
                }
                onFinished();
            }
            if (listener != null) {
                listener.onTaskDone(this);
            }
            if (Logger2.DEBUG)
                Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
        }
    }
}
