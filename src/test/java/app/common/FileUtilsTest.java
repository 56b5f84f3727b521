package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createFileMakesParentsAndEmptiesOnlyWhenAsked() throws Exception {
        File file = new File(folder.getRoot(), "a/b/c.txt");
        assertTrue(FileUtils.createFile(file.getPath(), true));
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        FileUtils.createFile(file.getPath(), false);
        assertEquals(4, file.length());
        FileUtils.createFile(file.getPath(), true);
        assertTrue(file.exists());
        assertEquals(0, file.length());
    }

    @Test
    public void deleteFileRemovesDirectoryTree() throws Exception {
        File dir = new File(folder.getRoot(), "d");
        FileUtils.createFile(new File(dir, "e/f.txt").getPath(), true);
        assertTrue(FileUtils.deleteFile(dir));
        assertFalse(FileUtils.exists(dir.getPath()));
        assertFalse(FileUtils.exists(""));
    }

    @Test
    public void nameAndExtensionComeFromLastSegment() {
        assertEquals("b.tar.gz", FileUtils.getFileName("/x.y/b.tar.gz", true));
        assertEquals("b.tar", FileUtils.getFileName("/x.y/b.tar.gz", false));
        assertEquals(".gz", FileUtils.getFileExtension("/x.y/b.tar.gz", true));
        assertEquals("gz", FileUtils.getFileExtension("/x.y/b.tar.gz", false));
        assertEquals("", FileUtils.getFileExtension("/x.y/readme", false));
    }

    @Test
    public void relativePathIsFolderUnderSharedStorage() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals("Documents/x/", FileUtils.getRelativePath(root + "/Documents/x/a.txt"));
        assertEquals("/data/a.txt", FileUtils.getRelativePath("/data/a.txt"));
        assertEquals(root + "/a.txt", FileUtils.getRelativePath(root + "/a.txt"));
    }
}
