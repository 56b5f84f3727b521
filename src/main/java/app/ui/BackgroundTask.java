/*
 * Runs a fragment's doInBackground on the executor thread, then posts the result to the UI thread
 * as a UiCallback carrying this task and its param.
 */
package app.ui;

import android.app.Activity;

class BackgroundTask implements Runnable {

    final BaseFragment fragment;
    final Object param;

    BackgroundTask(BaseFragment fragment, Object param) {
        this.fragment = fragment;
        this.param = param;
    }

    @Override
    public void run() {
        if (fragment.isViewDestroyed()) {
            return;
        }
        Object data = fragment.doInBackground(param);
        // Checked again because the view may be destroyed while doInBackground runs.
        if (!fragment.isViewDestroyed()) {
            Activity activity = fragment.activity;
            if (activity != null) {
                activity.runOnUiThread(new UiCallback(this, data));
            }
        }
    }
}
