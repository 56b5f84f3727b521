/*
 * Restores a backup file through the settings screen's URI restore and checks that exactly one
 * note comes back. The backup is written with a do-nothing listener, the note is deleted, and the
 * note count before and after restore is compared, so a note present both in the database and in
 * the backup must not be doubled.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class RestoreTaskTest {

    /**
     * Collects the title of every note across all labels; called inside waitFor too, so each call
     * reads the database anew.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    @Test
    public void restoreBringsBackTheNotesOfTheBackupFile() throws Exception {
        Context context = TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        Note note = MainScreens.addNote("Kept in the backup", 1000L, 2000L);
        File backup = new File(context.getFilesDir(), "test.nbkf");
        BackupManager.createBackupTask(new BackupListener() {
            public boolean isCancelled() {
                return false;
            }

            public void onSuccess(Context c, boolean newTable) {
            }

            public void onError(Context c, Exception e) {
            }

            public void onProgress(int progress) {
            }
        }).writeToFile(backup.getPath());
        NoteDao.getInstance().deleteNote(note);
        // A new database holds the default note; it is in the backup too and must not come twice.
        List<String> before = titles();
        assertFalse(before.contains("Kept in the backup"));

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RestoreTask.getInstance().startUriRestore(activity, Uri.fromFile(backup));
        // The restore is started through the activity; waitFor holds the test until the restored
        // title shows up.
        MainScreens.waitFor(() -> titles().contains("Kept in the backup"));

        // Exactly one note more than before: if before holds only the default note, two are
        // expected, while a restore that also added the default note again would give three.
        assertEquals(before.size() + 1, titles().size());
        assertTrue(titles().contains("Kept in the backup"));
    }
}
