/*
 * Runs a backup to Drive, a restore from it and the removal of all backups against a
 * LocalDriveServer kept in a temporary folder, with the settings screen as the activity. backups
 * keeps only files whose names end in .nbkf, and titles lists the titles of all notes; both query
 * anew each time waitFor checks its condition.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.cloudsync.DriveClient;
import app.cloudsync.LocalDrive;
import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;
import localdrive.LocalDriveServer;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DriveBackupTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBackupOnDriveIsListedRestoredAndDeleted() throws Exception {
        Context context = TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        // The server keeps its files in a fresh temporary folder, so no backup from another test
        // is listed; it is stopped in finally even when an assertion fails.
        LocalDriveServer server = LocalDriveServer.start(folder.newFolder(), 0);
        try {
            final Drive drive = LocalDrive.connect(context, server);
            Note note = MainScreens.addNote("Kept on Drive", 1000L, 2000L);
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

            DriveBackupTask.getInstance().startBackup(activity, drive);
            // The size check waits until the upload has content, not only until its entry appears.
            MainScreens.waitFor(() -> backups(drive).size() == 1 && backups(drive).get(0).getSize() > 0);
            assertEquals(1, backups(drive).size());

            // The note is deleted before restoring, so its title can only come back from the file
            // on Drive.
            NoteDao.getInstance().deleteNote(note);
            RestoreTask.getInstance().startDriveRestore(activity, drive, backups(drive).get(0));
            MainScreens.waitFor(() -> titles().contains("Kept on Drive"));
            assertTrue(titles().contains("Kept on Drive"));

            // deleteAllBackups must report success and also leave no .nbkf file behind.
            assertTrue(BackupCleaner.deleteAllBackups(drive));
            assertEquals(0, backups(drive).size());
        } finally {
            server.stop();
        }
    }

    /**
     * Filters by extension, as queryAllFiles also returns the drive's other files.
     */
    private static List<File> backups(Drive drive) {
        List<File> backups = new ArrayList<>();
        for (File file : DriveClient.queryAllFiles(drive)) {
            if (file.getName().endsWith(".nbkf")) {
                backups.add(file);
            }
        }
        return backups;
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            titles.add(note.getTitle());
        }
        return titles;
    }
}
