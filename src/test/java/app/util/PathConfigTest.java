/*
 * Checks where the path helpers place folders. Image, audio, video and share paths must sit under
 * the app's private files directory. A plain file that occupies the doodle folder's name must be
 * replaced by a directory. Backup and export folders, and exported images, must share one
 * app-named folder inside the public Documents and DCIM directories. Setup clears the cached
 * storage root and reinitialises the app core with the test application, so each test resolves its
 * paths afresh.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppCore;
import app.common.FileUtils;
import app.database.upgrade.TestDb;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathConfigTest {

    @Before
    public void setUp() throws Exception {
        // The storage root is resolved once per process, so an earlier test's application may have set it.
        TestDb.dropStatic(PathConfig.class, "storageRootCache");
        // This must run after the cache reset so that the root is resolved against this test's
        // application.
        AppCore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mediaFoldersAreCreatedUnderPrivateRoot() {
        String root = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
        assertEquals(root, FileUtils.getRootDir());
        assertEquals(root + "images/", PathConfig.getImageDir());
        assertEquals(root + "audios/", PathConfig.getAudioDir());
        assertTrue(new File(PathConfig.getVideoDir()).isDirectory());
        assertEquals(root + "share/", new File(PathConfig.getTempSharePath()).getParent() + "/");
    }

    @Test
    public void fileInTheWayOfAFolderIsReplaced() throws Exception {
        File blocker = new File(FileUtils.getRootDir(), "doodle");
        // Removes anything left from an earlier run so that createNewFile returns true.
        FileUtils.deleteFile(blocker);
        assertTrue(blocker.createNewFile());
        assertTrue(new File(PathConfig.getDoodleDir()).isDirectory());
    }

    @Test
    public void publicFoldersShareOneAppFolder() {
        File backup = new File(PathConfig.getBackupDir());
        File export = new File(PathConfig.getExportDirectory());
        File image = new File(PathConfig.getExportFile("a.jpg"));
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        assertEquals("backup", backup.getName());
        assertEquals("export", export.getName());
        assertEquals(backup.getParentFile(), export.getParentFile());
        // The backup folder's grandparent is Documents, so the layout is Documents, then the app
        // folder, then backup.
        assertEquals(documents, backup.getParentFile().getParentFile());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                image.getParentFile().getParentFile());
        assertEquals(backup.getParentFile().getName(), image.getParentFile().getName());
    }
}
