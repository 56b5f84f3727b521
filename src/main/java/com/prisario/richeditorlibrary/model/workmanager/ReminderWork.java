package com.prisario.richeditorlibrary.model.workmanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.event.AlertEvent;
import app.helper.NotePlainTextEditor;
import app.helper.NotePreferences;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.util.AlertPlayer;
import app.util.AppUtils;
import app.util.EventBus;
import app.util.PendingIntents;
import common.NotificationUtils;
import util.Logger2;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

/**
 * A note's reminder: one unique piece of work per note, due at the note's alert time. When it runs
 * it posts the reminder notification (id = note id), rings, and moves a repeating reminder on to
 * its next time.
 */
public class ReminderWork extends Worker {
    private static final String KEY_NOTE_ID = "note_id";
    private static final String KEY_ALERT_DATE = "alert_date";

    public ReminderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private static String workName(long noteId) {
        return "reminder_" + noteId;
    }

    /**
     * WorkManager starts itself from the manifest's startup provider; where that provider did not
     * run (a process started without it, a test runner) it is started here with its defaults.
     */
    private static synchronized WorkManager workManager(Context context) {
        Context appContext = context.getApplicationContext();
        try {
            return WorkManager.getInstance(appContext);
        } catch (IllegalStateException e) {
            WorkManager.initialize(appContext, new Configuration.Builder().build());
            return WorkManager.getInstance(appContext);
        }
    }

    /**
     * Replaces any reminder work the note already has.
     */
    public static void schedule(Context context, long noteId, long alertDate) {
        long delay = Math.max(0, alertDate - System.currentTimeMillis());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReminderWork.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(new Data.Builder()
                        .putLong(KEY_NOTE_ID, noteId)
                        .putLong(KEY_ALERT_DATE, alertDate)
                        .build())
                .addTag("reminder")
                .build();
        workManager(context).enqueueUniqueWork(workName(noteId), ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancel(Context context, Note note) {
        workManager(context).cancelUniqueWork(workName(note.getId()));
    }

    /**
     * Schedules every pending reminder again, e.g. after the app was updated or its data restored.
     */
    public static void scheduleAll(Context context) {
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.REMIND_NOTE)) {
            schedule(context, note.getId(), note.getAlertDate());
        }
    }

    /**
     * The next time of a repeating reminder after alertDate, moved on until it is in the future;
     * 0 when the reminder does not repeat.
     */
    private static long nextAlertDate(long alertDate, int repeatType) {
        if (repeatType < 1 || repeatType > 4) {
            return 0;
        }
        long next = alertDate;
        do {
            if (repeatType == 1) {
                next += TimeUnit.DAYS.toMillis(1);
            } else if (repeatType == 2) {
                next += TimeUnit.DAYS.toMillis(7);
            } else if (repeatType == 3) {
                next = AppUtils.nextMonth(next);
            } else {
                next = AppUtils.nextYear(next);
            }
        } while (next <= System.currentTimeMillis());
        return next;
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        long noteId = getInputData().getLong(KEY_NOTE_ID, 0);
        long alertDate = getInputData().getLong(KEY_ALERT_DATE, 0);
        Note note = NoteDao.getInstance().getNoteById(noteId);
        // The reminder was removed, moved to another time or its note trashed after this work
        // was scheduled.
        if (note == null || note.getTrashDate() > 0 || note.getAlertDate() != alertDate) {
            return Result.success();
        }
        try {
            showNotification(context, note);
            AlertPlayer.getInstance().play(context, NotePreferences.getInstance().getReminderRingtone());
        } catch (Exception e) {
            Logger2.error("ReminderWork", e);
        }
        long next = nextAlertDate(alertDate, note.getRepeatType());
        if (next > 0) {
            NoteDao.getInstance().batchSetAlert(Collections.singletonList(note), next, note.getRepeatType());
            schedule(context, noteId, next);
            EventBus.getInstance().post(new AlertEvent(noteId, next));
        } else {
            EventBus.getInstance().post(new AlertEvent(noteId, alertDate));
        }
        WidgetIntents.notifyListWidgetUpdate(context);
        EventBus.getInstance().refresh();
        return Result.success();
    }

    private static void showNotification(Context context, Note note) {
        NotificationUtils.ensureChannel(context, NotificationUtils.CHANNEL_REMINDER,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_HIGH);
        int id = (int) note.getId();
        Intent openIntent = WidgetIntents.createUnlockNoteIntent(context, note.getId());
        Intent laterIntent = WidgetIntents.createUnlockNoteIntent(context, note.getId());
        laterIntent.putExtra("openOnAddReminder", true);
        // The two intents differ only in extras, so they need their own request codes.
        PendingIntent open = PendingIntents.getActivityPendingIntent(context, id * 2, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent later = PendingIntents.getActivityPendingIntent(context, id * 2 + 1, laterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        CharSequence text = note.getLockDate() > 0 ? context.getString(R.string.reminder_locked_note)
                : new NotePlainTextEditor(context, note).getFullText();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_REMINDER)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(AppUtils.formatYearWithTime(note.getAlertDate()))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setAutoCancel(true)
                .setContentIntent(open)
                .addAction(0, context.getString(R.string.reminder_later), later);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
