/*
 * Builds a database as version 23 left it, with one label, one note holding a bullet row, the link
 * between them and a note widget, then opens it through DatabaseManager so the upgrade to 25 runs.
 * The checks show the rows survive, the bullet row becomes plain text starting with its marker,
 * and the label's widget_ids string turns into separate label widget rows.
 */
package app.database.upgrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import app.notes.dao.LabelDao;
import app.notes.dao.LabelWidgetDao;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteWidgetDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUpgradeTest {

    @Test
    public void version23UpgradesTo25AndKeepsRows() throws Exception {
        Context context = TestDb.reset();
        // The databases folder may not exist yet in a fresh test, so it is made before the file is
        // opened.
        context.getDatabasePath(NoteDatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(NoteDatabaseHelper.DATABASE_NAME), null);
        new Version23Upgrade().createAllTables(context, old);
        // The default rows of version 23 go in too; the label count of three checked below
        // includes what they add besides the label inserted here.
        new Version23Upgrade().insertDefaultRows(context, old);
        ContentValues values = new ContentValues();
        values.put("title", "Old label");
        // Widget ids are kept as one string joined by "&"; after the upgrade 7 and 8 must each be
        // a label widget row of their own.
        values.put("widget_ids", "7&8");
        long labelId = old.insert("labels", null, values);
        values.clear();
        DataEntity bullet = new DataEntity(DataType.TEXT_POINT);
        bullet.setText("milk");
        values.put("title", "Old note");
        values.put("data", NoteRawJsonUtil.toJson(Arrays.asList(bullet)));
        values.put("data_version", 1);
        values.put("sync_id", "old-note");
        long noteId = old.insert("notes2", null, values);
        values.clear();
        values.put("label_id", labelId);
        values.put("note_id", noteId);
        old.insert("note_maps", null, values);
        values.clear();
        values.put("note_id", noteId);
        values.put("widget_id", 31);
        old.insert("note_widgets", null, values);
        // With the version set to 23 and the database closed, the next open through
        // DatabaseManager must run the upgrade.
        old.setVersion(23);
        old.close();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        assertEquals(25, db.getVersion());
        DatabaseManager.getInstance().closeDatabase();

        Note note = NoteDao.getInstance().getNoteById(noteId);
        assertEquals("Old note", note.getTitle());
        DataEntity row = NoteRawJsonUtil.fromJson(note.getData()).get(0);
        assertEquals(DataType.TEXT.getValue(), row.getType());
        // The bullet row turns into a TEXT row whose text is the marker and then the old text:
        // "milk" becomes "•milk".
        assertEquals("•milk", row.getText());
        assertEquals(Arrays.asList(labelId), LabelDao.getInstance().getLabelIdsByNote(noteId));
        // The note widget row keeps pointing at the same note id after the upgrade.
        assertEquals(noteId, NoteWidgetDao.getInstance().getNoteWidget(31).getNoteId());
        List<Label> labels = LabelDao.getInstance().getAllLabels();
        assertEquals(3, labels.size());
        Set<Integer> widgetIds = new HashSet<>();
        for (LabelWidget widget : LabelWidgetDao.getInstance().getLabelWidgets(labelId)) {
            widgetIds.add(widget.getWidgetId());
        }
        assertEquals(new HashSet<>(Arrays.asList(7, 8)), widgetIds);
    }
}
