package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.util.PendingIntents;
import common.NotificationUtils;

import com.prisario.richeditorlibrary.service.NoteService;

import net.calrorex.notes.widget.CreateWidget;

import note.reminder.notepad.notebook.R;

/**
 * Builds the note bar: a line of text and buttons that start a note, a checklist or a recording at
 * once, and one that closes the bar. Colours follow the shade, dark or light.
 */
public class NotificationBuilder {
    private final Context context;
    private final boolean dark;

    private NotificationBuilder(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
    }

    public static NotificationBuilder create(Context context, boolean dark) {
        return new NotificationBuilder(context, dark);
    }

    public Notification build(NotificationContent content) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_note_bar);
        int textColor = dark ? Color.WHITE : 0xff313131;
        views.setTextViewText(R.id.notification_title, content.getTitle(context));
        views.setTextViewText(R.id.notification_text, content.getText(context));
        views.setTextColor(R.id.notification_title, textColor);
        views.setTextColor(R.id.notification_text, dark ? 0xb3ffffff : 0xff707070);
        int[] buttons = {R.id.notification_create_note, R.id.notification_create_list, R.id.notification_create_record, R.id.notification_close};
        for (int id : buttons) {
            views.setInt(id, "setColorFilter", textColor);
        }
        views.setOnClickPendingIntent(R.id.notification_title, CreateWidget.createTitleIntent(context));
        views.setOnClickPendingIntent(R.id.notification_create_note, CreateWidget.createNoteIntent(context, 1));
        views.setOnClickPendingIntent(R.id.notification_create_list, CreateWidget.createNoteIntent(context, 2));
        views.setOnClickPendingIntent(R.id.notification_create_record, CreateWidget.createRecordIntent(context));
        Intent close = new Intent(context, NoteService.class);
        close.setAction("action_close");
        views.setOnClickPendingIntent(R.id.notification_close,
                PendingIntents.getServicePendingIntent(context, 20190409, close, PendingIntent.FLAG_UPDATE_CURRENT));
        return new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_NOTE_BAR)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setCustomContentView(views)
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
