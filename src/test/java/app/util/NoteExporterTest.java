/*
 * Stores one note through the note DAO on a reset test database. The note holds a text block and a
 * checked checklist item. All notes are then exported to a text file under the app's files
 * directory. The file must contain the text, followed on the next line by the item marked with a
 * ticked box.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;

import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteExporterTest {

    @Test
    public void notesAreWrittenToTheTextFileWithTheirChecklists() throws Exception {
        Context context = TestDb.reset();
        DataEntity text = new DataEntity(DataType.TEXT);
        text.setText("Buy bread");
        DataEntity item = new DataEntity(DataType.TEXT_CHECK);
        item.setText("milk");
        item.setChecked(true);
        Note note = new Note();
        note.setTitle("Shopping");
        note.setData(NoteRawJsonUtil.toJson(Arrays.asList(text, item)));
        NoteDao.getInstance().createNote(note, new ArrayList<Long>());
        // The test never creates the export folder, so the exporter has to create it before
        // writing the file.
        File file = new File(context.getFilesDir(), "export/notes.txt");

        assertTrue(NoteExporter.exportNotes(context, file.getPath()));

        String exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.contains("Buy bread\n☑ milk"));
    }
}
