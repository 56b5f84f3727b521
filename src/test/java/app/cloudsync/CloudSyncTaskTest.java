/*
 * Syncs notes between two simulated devices that share one LocalDriveServer. The first device
 * syncs; freshInstall then wipes sign-in, preferences, database and files, and a second sync
 * against the same server must rebuild notes, labels and attachments. The second test checks that
 * a deleted note's picture and its entry in the sync config both leave Drive on the next sync.
 * sync asserts the manager's state and progress after each run, and remoteTitles reads the config
 * file in the backup sync folder.
 */
package app.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.FileUtils;
import app.database.upgrade.NoteDatabaseHelper;
import app.database.upgrade.TestDb;
import app.helper.LabelHelper;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.util.PathConfig;
import localdrive.LocalDriveServer;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.CloudSyncConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With the folder and the config, 100 pictures fill more than Drive's page of 100 files, so
     * the other device must read every page.
     */
    @Test
    public void anEmptyDeviceGetsTheNotesAndAttachmentsSyncedFromAnother() throws Exception {
        Context context = TestDb.reset();
        // A fresh temporary folder per test, so Drive starts empty; the server is stopped in
        // finally.
        LocalDriveServer server = LocalDriveServer.start(folder.newFolder(), 0);
        try {
            Drive drive = LocalDrive.connect(context, server);
            Label label = LabelHelper.createLabel("Trips");
            LabelDao.getInstance().createLabel(label);
            List<DataEntity> pictures = new ArrayList<>();
            // Each picture holds different text, "photo i", so the check below notices files
            // swapped between entities as well as missing ones.
            for (int i = 0; i < 100; i++) {
                pictures.add(picture(PathConfig.getImageDir() + "photo" + i + ".jpg", "photo " + i));
            }
            addNote("Paris", pictures, label.getId());
            sync(context, drive);

            // freshInstall returns a new context, and a new Drive client is made for it after the
            // fresh sign-in.
            context = freshInstall(context);
            drive = LocalDrive.connect(context, server);
            sync(context, drive);

            Note synced = findNote("Paris");
            assertEquals("Trips", LabelDao.getInstance().getLabelsByNote(synced.getId()).get(0).getTitle());
            List<DataEntity> entities = NoteRawJsonUtil.fromJson(synced.getData());
            // All 100 entities must come back in order, entity i holding "photo i"; a sync that
            // read only Drive's first page would leave some of them without a file.
            assertEquals(100, entities.size());
            for (int i = 0; i < 100; i++) {
                assertEquals("photo " + i, read(entities.get(i).getMediaPath()));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNoteDeletedOnADeviceLeavesDriveOnTheNextSync() throws Exception {
        Context context = TestDb.reset();
        LocalDriveServer server = LocalDriveServer.start(folder.newFolder(), 0);
        try {
            Drive drive = LocalDrive.connect(context, server);
            Note note = addNote("Paris", Collections.singletonList(
                    picture(PathConfig.getImageDir() + "tower.jpg", "tower")), -1);
            sync(context, drive);
            // The attachment is stored on Drive under its local file name with a picture_ prefix.
            assertTrue(remoteNames(drive).contains("picture_tower.jpg"));
            assertTrue(remoteTitles(drive).contains("Paris"));

            // The second sync must see the local deletion and remove both the attachment and the
            // note's entry in the config.
            NoteDao.getInstance().deleteNote(note);
            sync(context, drive);

            assertFalse(remoteNames(drive).contains("picture_tower.jpg"));
            assertFalse(remoteTitles(drive).contains("Paris"));
        } finally {
            server.stop();
        }
    }

    /**
     * The sync runs on the test thread; afterwards CloudSyncManager must report state 1 and a
     * progress of 0.
     */
    private static void sync(Context context, Drive drive) {
        new CloudSyncTask(context, drive).sync();
        assertEquals(1, CloudSyncManager.getState());
        assertEquals(0, CloudSyncManager.getProgress());
    }

    /**
     * The app as just installed on another device: no database, files, settings or sign-in.
     */
    private static Context freshInstall(Context context) throws Exception {
        // Signing out makes connect sign in again; the cleared preferences, deleted database and
        // emptied files folder (recreated empty) leave nothing local, and TestDb.reset then starts
        // on a new database.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        context.getSharedPreferences("note", Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteDatabase(NoteDatabaseHelper.DATABASE_NAME);
        FileUtils.deleteFile(context.getFilesDir());
        context.getFilesDir().mkdirs();
        return TestDb.reset();
    }

    private static DataEntity picture(String path, String content) throws Exception {
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
        DataEntity entity = new DataEntity(DataType.IMAGE);
        entity.setMediaPath(path);
        return entity;
    }

    /**
     * A labelId at or below 0 means no label, and createNote then gets an empty list.
     */
    private static Note addNote(String title, List<DataEntity> entities, long labelId) {
        Note note = new Note();
        note.setTitle(title);
        note.setData(NoteRawJsonUtil.toJson(entities));
        List<Long> labels = new ArrayList<>();
        if (labelId > 0) {
            labels.add(labelId);
        }
        NoteDao.getInstance().createNote(note, labels);
        return note;
    }

    /**
     * Throws AssertionError instead of returning null, so a missing note fails with its title in
     * the message.
     */
    private static Note findNote(String title) {
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            if (title.equals(note.getTitle())) {
                return note;
            }
        }
        throw new AssertionError("no note " + title);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static List<String> remoteNames(Drive drive) {
        List<String> names = new ArrayList<>();
        for (File file : DriveClient.queryAllFiles(drive)) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * Finds the backup sync folder among all files, the config file in that folder, then lists the
     * titles of the notes the downloaded config holds.
     */
    private static List<String> remoteTitles(Drive drive) {
        List<File> files = DriveClient.queryAllFiles(drive);
        File config = DriveHelper.findConfigFile(files, DriveHelper.findBackupSyncFolder(files));
        List<String> titles = new ArrayList<>();
        for (NoteBak note : DriveHelper.downloadJson(drive, config, CloudSyncConfig.class).getNotes()) {
            titles.add(note.getTitle());
        }
        return titles;
    }
}
