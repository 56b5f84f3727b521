/*
 * Keeps an ongoing notification up from a lifecycle-aware service, and other code drives it
 * through action strings. The static helpers build an intent with an action and an optional
 * parcelable extra, then start the service; on Android O and later they start it as a foreground
 * service. onStartCommand dispatches on the action. An update action schedules a delayed rebuild,
 * a close action turns the preference off, posts a change event and sends exit, and exit stops the
 * foreground state and the service. A cached NotificationBuilder, created for the current
 * dark-mode flag, renders each NotificationState, and a night-mode change discards it. The static
 * running flag gates every send.
 */
package com.prisario.richeditorlibrary.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.lb.library.service.LifecycleService;

import event.NotificationChangedEvent;

import common.AppConfig;
import common.NotificationUtils;
import util.VersionUtils;

import app.helper.NotePreferences;

import notification.ThemeUtils;
import notification.NotificationContent;
import notification.NotificationBuilder;

import app.thread.DelayedTaskHandler;

import app.util.EventBus;

import state.NotificationState;

public class NoteService extends LifecycleService {
    /**
     * Static, so isServiceRunning can report the flag without a service instance; onCreate sets
     * it, and onDestroy and the exit action clear it.
     */
    private static boolean isRunning;
    private boolean darkMode;
    private NotificationBuilder imageTarget;

    public static void startAction(Context context, String action) {
        startActionWithData(context, action, null);
    }

    @SuppressLint("NewApi")
    public static void startActionWithData(Context context, String action, Parcelable data) {
        try {
            Intent intent = new Intent(context, NoteService.class);
            intent.setAction(action);
            if (data != null) {
                intent.putExtra("action_data", data);
            }
            // On O and later startForegroundService is used, and onCreate posts the notification
            // on those same versions.
            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static boolean isServiceRunning() {
        return isRunning;
    }

    /**
     * On Q and later the night bit is read from the passed configuration; older versions ignore
     * newConfig and ask ThemeUtils about this service's theme.
     */
    private boolean isNightMode(Configuration newConfig) {
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            return (newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES) ==
                    Configuration.UI_MODE_NIGHT_YES;
        } else {
            return ThemeUtils.isDarkTheme(this);
        }
    }

    /**
     * Rebuilds the notification 50 ms later with a fresh NotificationState, posting it through the
     * task helper under the key updateNotification. If the service has stopped by then,
     * sendNotification skips the rebuild.
     */
    private void scheduleNotificationUpdate() {
        DelayedTaskHandler.postTask(
                "updateNotification",
                new Runnable() {
                    @Override
                    public void run() {
                        sendNotification(new NotificationState());
                    }
                },
                50L);
    }

    public void sendNotification(NotificationContent state) {
        // Returns at once after the running flag is cleared, so delayed updates that land after
        // exit do nothing.
        if (!isServiceRunning()) {
            return;
        }
        // The builder is created lazily with the dark-mode flag in force at that moment; a theme
        // change nulls it so it is rebuilt here.
        if (imageTarget == null) {
            imageTarget =
                    NotificationBuilder.create(getApplicationContext(), darkMode);
        }
        if (AppConfig.debug) {
            Log.e(
                    "NotificationImageTarget",
                    "sendNotification");
        }
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_NONE;
        // Every call passes the same constant notification id, with minimum importance on Q and
        // later and none below.
        NotificationUtils.showNotification(this, 20190409,
                imageTarget.build(state), importance);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean current = isNightMode(newConfig);
        // Only a real flip of night mode discards the builder and schedules a redraw; other
        // configuration changes leave the notification alone.
        if (darkMode != current) {
            darkMode = current;
            imageTarget = null;
            scheduleNotificationUpdate();
        }
    }

    @Override
    public void onCreate() {
        // Set before the first send, because sendNotification returns early while the flag is
        // false.
        isRunning = true;
        darkMode = isNightMode(
                getResources().getConfiguration());
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            sendNotification(new NotificationState());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the action then stays null and no branch
        // runs.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (AppConfig.debug) {
            Log.e("MusicPlayService", "onStartCommand:" + action);
        }
        if ("action_update_notification".equals(action)) {
            scheduleNotificationUpdate();
        } else if ("action_close".equals(action)) {
            NotePreferences.getInstance().setNotificationOpen(false);
            EventBus.getInstance().post(new NotificationChangedEvent());
            // Close does not stop the service here; it goes through the exit action by issuing a
            // new start command.
            startAction(this, "action_exit");
        } else if ("action_exit".equals(action)) {
            stopForeground(true);
            // Cleared before stopSelf so that any pending scheduled update finds the service not
            // running.
            isRunning = false;
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
