/*
 * Walks one label through create, rename, lock, assignment to a note and delete, checking the
 * DAO's reads after each step. It reuses the note and label helpers from NoteDaoTest against a
 * database reset before the test.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LabelDaoTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    @Test
    public void createRenameLockAndDeleteLabel() {
        LabelDao labels = LabelDao.getInstance();
        NoteDao notes = NoteDao.getInstance();
        // The helper fails the test at once if createLabel does not succeed.
        Label label = NoteDaoTest.label("Travel");
        assertTrue(labels.existsByTitle("Travel"));
        // updateTitle reports success as a boolean, and the new title is then read back by id.
        assertTrue(labels.updateTitle(label.getId(), "Trips", System.currentTimeMillis()));
        assertEquals("Trips", labels.getLabel(label.getId()).getTitle());

        Note note = NoteDaoTest.note("visa");
        notes.createNote(note, new ArrayList<Long>());
        assertTrue(labels.updateLockDate(label.getId(), System.currentTimeMillis()));
        // Reloaded so that the label passed below carries the lock date just stored.
        label = labels.getLabel(label.getId());
        // Putting the note into the locked label marks the note as label-locked and also gives the
        // note its own lock date, as the next assertions check.
        labels.updateNotesLabel(Collections.singletonList(note), label, 0);

        List<Note> inLabel = notes.queryNotesByLabel(label);
        assertEquals(1, inLabel.size());
        assertTrue(inLabel.get(0).isLabelLocked());
        assertTrue(notes.getNoteById(note.getId()).getLockDate() > 0);
        // The label's note count from getAllLabels must be 1 once the note has been assigned.
        for (Label l : labels.getAllLabels()) {
            if (l.getId() == label.getId()) assertEquals(1, l.getCount());
        }

        // Deleting the label removes the label row and its note links but keeps the note itself,
        // so the label's note count drops to 0.
        labels.deleteLabel(label);
        assertNull(labels.getLabel(label.getId()));
        assertFalse(labels.existsByTitle("Trips"));
        assertNotNull(notes.getNoteById(note.getId()));
        assertTrue(labels.getLabelIdsByNote(note.getId()).isEmpty());
        assertEquals(0, notes.countNotesByLabel(label));
    }
}
