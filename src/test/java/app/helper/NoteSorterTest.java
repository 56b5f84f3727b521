/*
 * Checks that a manual order set inside a label survives saving and reloading. Three notes are
 * created in one label with reminder dates in a different order. Their order is then changed the
 * way a drag would change it. Sort values are written back with batchUpdateSort, and the reloaded
 * list sorted by mode 5 must match the shown order. The database is reset before the test.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.upgrade.TestDb;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteSorterTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    /**
     * Keeps list order so that the assertEquals below compares order, not just membership.
     */
    private static List<Long> ids(List<Note> notes) {
        List<Long> ids = new ArrayList<>();
        for (Note note : notes) ids.add(note.getId());
        return ids;
    }

    @Test
    public void manualOrderShowsAfterDrag() {
        Label label = LabelHelper.createLabel("Shopping");
        LabelDao.getInstance().createLabel(label);
        String[] titles = {"milk", "bread", "eggs"};
        for (int i = 0; i < titles.length; i++) {
            Note note = new Note();
            note.setTitle(titles[i]);
            note.setData("");
            note.setDataVersion(1);
            // Reminder order differs from the dragged order below.
            note.setAlertDate(i + 1);
            // Each note is linked to the label at creation, so queryNotesByLabel finds all three.
            NoteDao.getInstance().createNote(note, Collections.singletonList(label.getId()));
        }

        // A drag stores the shown order as sort = size - position, then sorts by mode 5.
        List<Note> shown = NoteSorter.sortNotes(5, NoteDao.getInstance().queryNotesByLabel(label));
        // Swapping the ends of the three-note list moves the last shown note to the top.
        Collections.swap(shown, 0, 2);
        for (int i = 0; i < shown.size(); i++) {
            // For three notes the positions 0, 1 and 2 get sort 3, 2 and 1, so the top row holds
            // the largest value.
            shown.get(i).setSort(shown.size() - i);
        }
        NoteDao.getInstance().batchUpdateSort(shown, label);

        List<Note> reloaded = NoteSorter.sortNotes(5, NoteDao.getInstance().queryNotesByLabel(label));
        // Any difference here means mode 5 ordered by something other than the stored sort values,
        // such as the reminder dates.
        assertEquals(ids(shown), ids(reloaded));
    }
}
