/*
 * Starts cloud sync runs and relays their progress to listeners. startSync builds a Drive client
 * for the account and queues a CloudSyncTask on a lazily created thread pool. The task reports
 * back through notifyProgress, which records the latest state and progress in static fields and
 * posts them to a main-thread handler that calls every registered listener. scheduleSync adds
 * delayed and preference-gated triggers on top of startSync.
 */
package app.cloudsync;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import note.reminder.notepad.notebook.R;

import app.helper.NotePreferences;
import app.thread.DelayedTaskHandler;
import app.thread.PriorityThreadPool;
import app.common.AppCore;

public class CloudSyncManager {
    private static List<ProgressListener> listeners = new ArrayList<>();
    private static volatile PriorityThreadPool driveClient;
    /**
     * Bound to the main looper, so listeners are always called on the main thread whichever thread
     * called notifyProgress; msg.what carries the state and arg1 the progress.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            for (ProgressListener listener : listeners) {
                listener.onProgress(msg.what, msg.arg1, true);
            }
        }
    };
    // 同步状态：0 表示同步中，1 表示已结束（此时 progress 为结果码，0 表示成功）
    private static int state = 1;

    /**
     * Progress 0 to 100 while state is 0, or the result code once state is 1.
     */
    private static int progress = 0;

    public static void addListener(ProgressListener listener) {
        // Duplicates are ignored, so a listener added twice still gets one callback per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static Executor getExecutor() {
        // Double-checked creation; driveClient is volatile so another thread never sees a
        // half-built pool.
        if (driveClient == null) {
            synchronized (CloudSyncManager.class) {
                if (driveClient == null) {
                    driveClient = new PriorityThreadPool();
                }
            }
        }
        return driveClient;
    }

    public static int getProgress() {
        return progress;
    }

    public static int getState() {
        return state;
    }

    private static void runSync(final Context context, final Drive drive) {
        // Reports state 0 with progress 0 before the task starts, so listeners see the run begin.
        notifyProgress(0, 0);
        new CloudSyncTask(context, drive).sync();
    }

    public static void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    static void notifyProgress(int state, int progress) {
        CloudSyncManager.state = state;
        CloudSyncManager.progress = progress;
        handler.obtainMessage(state, progress, 0).sendToTarget();
    }

    public static void startSync(final Context context, GoogleSignInAccount signInAccount) {
        final Drive drive = DriveClient.getDriveForAccount(context, signInAccount);
        if (drive == null) {
            // With no Drive client only a log line is written; listeners get no message and state
            // is unchanged.
            Log.v("CloudSyncTag", context.getString(R.string.google_account_not_login_message));
        } else {
            getExecutor().execute(new PriorityThreadPool.PriorityRunnable(10, () ->
                    CloudSyncManager.runSync(context, drive)
            ));
        }
    }

    public static void startSyncWithDelay() {
        scheduleSync(3000, false);
    }

    public static void startSyncAfter(int delay) {
        scheduleSync(delay, false);
    }

    public static void scheduleSync(int delay, boolean immediately) {
        if (delay > 0) {
            // After the delay the method re-enters with delay 0, so the auto-sync preference and
            // the signed-in account are checked when the task fires, not when it was scheduled.
            DelayedTaskHandler.postTask("CloudSyncManager", new Runnable() {
                @Override
                public void run() {
                    scheduleSync(0, immediately);
                }
            }, delay);
        } else if (immediately || NotePreferences.getInstance().isBackupAutoSync()) {
            Application context = AppCore.getInstance().getApplication();
            if (context != null) {
                startSync(context, GoogleSignIn.getLastSignedInAccount(context));
            }
        }
    }

    public interface ProgressListener {
        /**
         * @param state 0: 同步中, 1: 已结束
         * @param progress 同步中为进度 (0-100)，结束时为结果码 (0 表示成功)
         */
        void onProgress(int state, int progress, boolean isEvent);
    }
}
