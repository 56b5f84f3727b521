/*
 * Runs a reminder from scheduling to notification. WorkManager is replaced by an instance whose
 * executors run every task on the calling thread. A note is given an alert half a second ahead,
 * and ReminderWork.schedule must enqueue unique work named "reminder_" plus the note id. After the
 * due time passes and the main looper runs, a notification must be posted under the note id with
 * the note's title as its text.
 */
package com.prisario.richeditorlibrary.model.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
public class ReminderWorkTest {

    @Test
    public void reminderIsScheduledAndNotifiesWhenDue() throws Exception {
        // TestDb.reset hands back the context used for WorkManager, the database and the
        // notification service.
        Context context = TestDb.reset();
        // WorkManager on an in-memory database, running its work on the calling thread.
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        // setDelegate makes WorkManager.getInstance return this instance. With direct executors,
        // enqueueing and its database writes finish before the query below runs.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(direct), true));

        Note note = MainScreens.addNote("Call the dentist", 1000L, 2000L);
        // Due 500 ms from now, so the 600 ms sleep below puts the test past the due time.
        long alertDate = System.currentTimeMillis() + 500;
        // The alert time is stored on the note itself as well as being passed to the scheduler.
        NoteDao.getInstance().batchSetAlert(Collections.singletonList(note), alertDate, 0);
        ReminderWork.schedule(context, note.getId(), alertDate);

        // The future is already complete because the direct executor ran the query inline.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("reminder_" + note.getId()).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        Thread.sleep(600);
        // Lets delayed work and anything posted to the main thread run for a second of looper
        // time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the note id narrowed to int.
        Notification notification = shadowOf(manager).getNotification((int) note.getId());
        assertNotNull(notification);
        // The note's first line: its title.
        assertEquals("Call the dentist", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
