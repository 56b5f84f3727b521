/*
 * The callback PriorityThreadPool uses to hear that a task has run or been skipped.
 */
package app.thread;

public interface PriorityRunnableListener {
    void onTaskDone(PriorityThreadPool.PriorityRunnable priorityRunnable);
}
