/*
 * Renders a shortcut widget whose buttons open the app's launcher intent, start a new note of type
 * 1, 2 or 3, start a type-1 note with the openRecordOnCreate extra, or open the doodle screen. It
 * stores no per-widget data, so onUpdate builds one RemoteViews and applies it to every id at
 * once. Each button's PendingIntent gets the current time plus its own offset as request code.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.util.PendingIntents;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

public class CreateWidget extends AppWidgetProvider {

    public static PendingIntent createDoodleIntent(Context context) {
        Intent doodleIntent = new Intent(context, DoodleActivity.class);
        // The doodle screen is started under the all-notes label.
        doodleIntent.putExtra("doodle_label", Label.ALL_NOTE);

        PendingIntents.applyLaunchOptions(doodleIntent, true, true);

        // Offset 1001, one past the record button's, keeps these two apart when both read the same
        // millisecond.
        return PendingIntents.getActivityPendingIntent(context, (int) System.currentTimeMillis() + 1001, doodleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createNoteIntent(Context context, int noteType) {
        Intent noteIntent = NoteEditActivity.createIntent(context, Label.ALL_NOTE, noteType);
        PendingIntents.applyLaunchOptions(noteIntent, true, true);
        // Using the note type as offset separates the codes of the three note buttons (1, 2, 3)
        // when they are built within the same millisecond.
        return PendingIntents.getActivityPendingIntent(context, (int) System.currentTimeMillis() + noteType, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createRecordIntent(Context context) {
        // Same activity intent as the type-1 note button; PendingIntent matching ignores extras,
        // so only the different request code (+1000) stops the two buttons from sharing one
        // PendingIntent and FLAG_UPDATE_CURRENT from applying the record extra to the plain note
        // button.
        Intent recordIntent = NoteEditActivity.createIntent(context, Label.ALL_NOTE, 1);
        PendingIntents.applyLaunchOptions(recordIntent, true, true);
        recordIntent.putExtra("openRecordOnCreate", true);
        return PendingIntents.getActivityPendingIntent(context, (int) System.currentTimeMillis() + 1000, recordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createTitleIntent(Context context) {
        // Offset 0; the title opens the app through its launcher intent.
        return PendingIntents.getActivityPendingIntent(context,  (int) System.currentTimeMillis(), PendingIntents.createLauncherIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_create);
        views.setOnClickPendingIntent(R.id.create_widget_title_layout, createTitleIntent(context));
        views.setOnClickPendingIntent(R.id.create_normal_note, createNoteIntent(context, 1));
        views.setOnClickPendingIntent(R.id.create_list_note, createNoteIntent(context, 2));
        views.setOnClickPendingIntent(R.id.create_attachment_note, createNoteIntent(context, 3));
        views.setOnClickPendingIntent(R.id.create_record_note, createRecordIntent(context));
        views.setOnClickPendingIntent(R.id.create_doodle_note, createDoodleIntent(context));

        try {
            // A single call covers all ids; a failure is printed and ignored.
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
