package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeStringReplacesContentAsUtf8() throws Exception {
        File file = folder.newFile("note.txt");
        assertTrue(IoUtils.writeString("a much longer first text", file));
        assertTrue(IoUtils.writeString("日記", file));
        assertEquals("日記", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
