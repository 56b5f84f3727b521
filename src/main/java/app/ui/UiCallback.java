/*
 * Delivers a BackgroundTask's result and its original param to onDataLoaded on the UI thread, and
 * skips delivery if the view was destroyed after the result was posted.
 */
package app.ui;

class UiCallback implements Runnable {

    final BackgroundTask task;
    final Object result;

    UiCallback(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.fragment.isViewDestroyed()) {
            return;
        }
        task.fragment.onDataLoaded(task.param, result);
    }
}
