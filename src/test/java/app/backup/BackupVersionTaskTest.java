/*
 * Robolectric tests of the backup file round trip. In the first two tests, each test resets the
 * database with TestDb.reset, writes a backup with a BackupManager task, removes what it wrote,
 * restores from a stream and checks what came back. LISTENER is a BackupListener that never
 * cancels and ignores its callbacks, shared by every task here. The third test goes through the
 * settings screen instead, and checks the toast shown for a file whose version header is newer
 * than the app.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.AppCore;
import app.common.FileUtils;
import app.database.upgrade.TestDb;
import app.helper.LabelHelper;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.util.ByteUtils;
import app.util.PathConfig;

import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class BackupVersionTaskTest {

    /**
     * Shared by every backup task here: isCancelled returning false lets writing and restoring run
     * to the end, and the callbacks do nothing because the tests check the database and the files
     * directly.
     */
    private static final BackupListener LISTENER = new BackupListener() {
        public boolean isCancelled() {
            return false;
        }

        public void onSuccess(Context context, boolean newTable) {
        }

        public void onError(Context context, Exception e) {
        }

        public void onProgress(int progress) {
        }
    };

    /**
     * A photo and a doodle (drawing and pen layer, kept in the doodle folder) come back where the
     * restored note looks for them.
     */
    @Test
    public void notesLabelsAndPicturesComeBackFromTheBackupFile() throws Exception {
        // Reset comes first so the singletons point at this test's application and database before
        // anything is written.
        Context context = TestDb.reset();
        Label label = LabelHelper.createLabel("Trips");
        LabelDao.getInstance().createLabel(label);
        DataEntity photo = new DataEntity(DataType.IMAGE);
        // write creates the file under the image folder and returns its path, so the entity points
        // at real bytes the backup must carry.
        photo.setMediaPath(write(PathConfig.getImageDir() + "tower.jpg", "photo"));
        DataEntity doodle = new DataEntity(DataType.IMAGE);
        doodle.setMediaPath(write(PathConfig.getDoodleDir() + "1_draw.jpg", "drawing"));
        // The pen layer sits beside the drawing in the doodle folder; the assertions at the end
        // read both back from the second entity.
        doodle.setDoodlePath(write(PathConfig.getDoodleDir() + "1pen_draw.png", "pen"));
        Note note = new Note();
        note.setTitle("Paris");
        note.setData(NoteRawJsonUtil.toJson(Arrays.asList(photo, doodle)));
        // The note is created with the label's id, so the backup holds the note, the label and the
        // link between them.
        NoteDao.getInstance().createNote(note, Collections.singletonList(label.getId()));
        File backup = new File(context.getCacheDir(), "notes.nbkf");
        // The backup goes to the cache folder, which the deletions below do not touch, so the file
        // survives the wipe.
        BackupManager.createBackupTask(LISTENER).writeToFile(backup.getPath());

        // Deleting the note, the label and both media folders leaves restore as the only source;
        // without the folder deletions the reads below could pass on the untouched originals.
        NoteDao.getInstance().deleteNote(note);
        LabelDao.getInstance().deleteLabel(label);
        FileUtils.deleteFile(new File(PathConfig.getImageDir()));
        FileUtils.deleteFile(new File(PathConfig.getDoodleDir()));
        InputStream in = new FileInputStream(backup);
        // The stream is closed in finally even if restore throws, so a failed restore does not
        // keep the file open.
        try {
            BackupManager.createBackupTask(LISTENER).restoreFromStream(in);
        } finally {
            in.close();
        }

        Note restored = null;
        // The note is found by title rather than by its old id, since the restored row need not
        // keep it; if no title matches, restored stays null and the test fails on the next line.
        for (Note each : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            if ("Paris".equals(each.getTitle())) {
                restored = each;
            }
        }
        assertEquals("Trips", LabelDao.getInstance().getLabelsByNote(restored.getId()).get(0).getTitle());
        List<DataEntity> entities = NoteRawJsonUtil.fromJson(restored.getData());
        // Entity order is kept: index 0 is the photo and index 1 the doodle, as in the list given
        // to toJson; the paths come from the restored data, so this checks the files are where the
        // restored note looks.
        assertEquals("photo", read(entities.get(0).getMediaPath()));
        assertEquals("drawing", read(entities.get(1).getMediaPath()));
        assertEquals("pen", read(entities.get(1).getDoodlePath()));
    }

    /**
     * A network or unpacking stream hands out fewer bytes than asked for in one read.
     */
    @Test
    public void aBackupReadInSmallPiecesComesBackWhole() throws Exception {
        Context context = TestDb.reset();
        Note note = MainScreens.addNote("Read in pieces", 1000L, 2000L);
        File backup = new File(context.getCacheDir(), "pieces.nbkf");
        BackupManager.createBackupTask(LISTENER).writeToFile(backup.getPath());
        NoteDao.getInstance().deleteNote(note);

        // Each read hands back at most 100 bytes whatever len asks for, so a request for 4096
        // bytes gets 100; restore must keep reading until it has what it needs instead of trusting
        // one read to fill its buffer.
        try (InputStream in = new FilterInputStream(new FileInputStream(backup)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 100));
            }
        }) {
            BackupManager.createBackupTask(LISTENER).restoreFromStream(in);
        }

        // back becomes true once any note carries the title, and |= keeps it true for the rest of
        // the loop.
        boolean back = false;
        for (Note each : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            back |= "Read in pieces".equals(each.getTitle());
        }
        assertTrue(back);
    }

    @Test
    @Config(application = MyApplication.class)
    public void aBackupOfANewerVersionIsRefusedWithItsMessage() throws Exception {
        Context context = TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        File backup = new File(context.getCacheDir(), "newer.nbkf");
        // The file holds only the four bytes of the version number, passed through
        // XorOutputStream; restore has to refuse on this header alone, as no note data follows it.
        OutputStream out = new XorOutputStream(new FileOutputStream(backup));
        out.write(ByteUtils.intToBytes(2600002));
        out.close();

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The refusal is only seen through a toast; waitFor waits on the latest toast's text, and
        // the assertion below then compares it exactly.
        RestoreTask.getInstance().startUriRestore(activity, Uri.fromFile(backup));
        final String message = context.getString(R.string.version_upgrade_tips);
        MainScreens.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the text as UTF-8 and returns the same path, so one call both creates the file and
     * gives the entity its path.
     */
    private static String write(String path, String content) throws Exception {
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    /**
     * Reads the whole file back as UTF-8, matching write, so a restored file equals the string
     * first written.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
