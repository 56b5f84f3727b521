/*
 * Checks the notification preference end to end. Tapping pref_notification starts a service, which
 * the test requires the manifest to declare with the special-use foreground type. The test then
 * runs that service, waits for notification 20190409 on the "note_bar" channel, and inflates its
 * content view. Clicking the create-list button must start NoteEditActivity.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;

import com.prisario.richeditorlibrary.service.NoteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppCore;
import app.database.upgrade.TestDb;

import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    @Test
    public void notificationSwitchPostsTheNoteBarWhoseButtonsOpenTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime permission that posting notifications needs on recent API levels.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.pref_notification).performClick();

        // the system starts only a service the manifest declares, as a foreground type it accepts
        Intent started = shadowOf(app).getNextStartedService();
        // resolveService returns null when no manifest entry matches the started intent.
        ResolveInfo declared = app.getPackageManager().resolveService(started, 0);
        assertNotNull("NoteService is not declared", declared);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, declared.serviceInfo.getForegroundServiceType());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, using the same intent
        // the settings screen sent.
        Robolectric.buildService(NoteService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 20190409 is the id the test expects NoteService to post under; the wait never completes
        // if it posts under another id.
        MainScreens.waitFor(() -> shadowOf(manager).getNotification(20190409) != null);
        Notification bar = shadowOf(manager).getNotification(20190409);
        assertEquals("note_bar", bar.getChannelId());

        // apply inflates the RemoteViews into real views using the settings activity as context.
        // Clicking a button fires its pending intent, which the application shadow records as a
        // started activity.
        View shown = bar.contentView.apply(settings, null);
        shown.findViewById(R.id.notification_create_list).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), opened.getComponent().getClassName());
    }
}
