/*
 * Builds intents and pending intents that start the app's components. Every pending intent here is
 * created with the flags returned by CacheStore.getPendingIntentFlags(), and createLauncherIntent
 * targets WelcomeActivity with options set by applyLaunchOptions.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.calrorex.notes.activity.WelcomeActivity;

import util.CacheStore;

public class PendingIntents {

    public static void applyLaunchOptions(Intent intent, boolean newTask, boolean hideAd) {
        // setFlags replaces any flags already on the intent rather than adding to them; the
        // new-task flag is required when an activity is started from a non-activity context.
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // 隐藏开屏广告
        if (hideAd) {
            intent.putExtra("hideEnterAd", true);
        }
    }

    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // Flags come from CacheStore.getPendingIntentFlags(), the same value used for all three
        // pending-intent kinds here.
        return PendingIntent.getActivity(context, requestCode, intent, CacheStore.getPendingIntentFlags());
    }

    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, CacheStore.getPendingIntentFlags());
    }

    /**
     * Main/launcher intent for WelcomeActivity that starts a new task and carries hideEnterAd set
     * to true.
     */
    public static Intent createLauncherIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, WelcomeActivity.class);
        applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        int storedFlags = CacheStore.getPendingIntentFlags();
        // On Android 8.0 and later the pending intent starts a foreground service, so the target
        // service must call startForeground soon after starting; older versions use a plain
        // service start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, storedFlags);
        }
        return PendingIntent.getService(context, requestCode, intent, storedFlags);
    }
}
