package notification;

import android.content.Context;

/**
 * What the note bar notification says.
 */
public interface NotificationContent {
    CharSequence getTitle(Context context);

    CharSequence getText(Context context);
}
