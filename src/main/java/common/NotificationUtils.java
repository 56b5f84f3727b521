package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Notification channels and posting for the app's two notifications: the note bar kept up by the
 * foreground service, and reminders.
 */
public class NotificationUtils {
    public static final String CHANNEL_NOTE_BAR = "note_bar";
    public static final String CHANNEL_REMINDER = "reminder";

    /**
     * Creates the channel once; the system keeps it, and the user's later changes to it win.
     */
    public static void ensureChannel(Context context, String channelId, CharSequence name, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, name,
                    Math.max(importance, NotificationManager.IMPORTANCE_MIN)));
        }
    }

    /**
     * Shows the service's notification and keeps the service in the foreground with it.
     */
    public static void showNotification(Service service, int id, Notification notification, int importance) {
        ensureChannel(service, CHANNEL_NOTE_BAR, service.getApplicationInfo().loadLabel(service.getPackageManager()), importance);
        try {
            service.startForeground(id, notification);
        } catch (Exception e) {
            // Starting in the foreground is refused while the app is in the background on newer
            // systems; the notification is still posted.
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(id, notification);
            }
        }
    }
}
