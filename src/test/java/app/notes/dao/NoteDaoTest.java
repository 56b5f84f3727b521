/*
 * Exercises NoteDao against a fresh test database with a seven-day trash retention. It covers
 * create, read, update and delete with label links, and reuse of a freed id. It checks the list
 * and the count for each built-in view, a run of batch flag changes followed by restore, and
 * expiry of old trash. The note and label helpers are package-visible so LabelDaoTest builds its
 * data the same way.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.upgrade.RetentionSettings;
import app.database.upgrade.TestDb;
import app.helper.LabelHelper;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteDaoTest {
    /**
     * One day in milliseconds, used to place dates relative to now.
     */
    private static final long DAY = 86400000L;

    /**
     * A singleton shared by all tests; its data is cleared by TestDb.reset in setUp.
     */
    private final NoteDao notes = NoteDao.getInstance();

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        // Retention is set before each test because deleteExpiredTrash and the trash view judge
        // trash age against it.
        RetentionSettings.setRetentionDays(7, false);
    }

    /**
     * Builds the smallest note the DAO accepts here: a title, empty data and data version 1.
     */
    static Note note(String title) {
        Note note = new Note();
        note.setTitle(title);
        note.setData("");
        note.setDataVersion(1);
        return note;
    }

    static Label label(String title) {
        Label label = LabelHelper.createLabel(title);
        assertTrue(LabelDao.getInstance().createLabel(label));
        return label;
    }

    /**
     * A set, so view checks ignore the order in which a query returns notes.
     */
    private Set<Long> ids(List<Note> list) {
        Set<Long> ids = new HashSet<>();
        for (Note note : list) ids.add(note.getId());
        return ids;
    }

    private Set<Long> ids(Note... list) {
        return ids(Arrays.asList(list));
    }

    @Test
    public void createReadUpdateDeleteNoteWithLabels() {
        Label work = label("Projects");
        Note note = note("First");
        notes.createNote(note, Collections.singletonList(work.getId()));

        Note read = notes.getNoteById(note.getId());
        assertEquals("First", read.getTitle());
        // createNote assigns a sync id, since none was set on the note.
        assertNotNull(read.getSyncId());
        assertEquals(Collections.singletonList(work.getId()), LabelDao.getInstance().getLabelIdsByNote(note.getId()));

        note.setTitle("Second");
        notes.updateNote(note);
        assertEquals("Second", notes.getNoteById(note.getId()).getTitle());

        notes.deleteNote(note);
        assertNull(notes.getNoteById(note.getId()));
        // Deleting a note also removes its label links.
        assertTrue(LabelDao.getInstance().getLabelIdsByNote(note.getId()).isEmpty());
    }

    @Test
    public void aNoteInsertedUnderAFreedIdKeepsThatIdAndItsLabel() {
        Label work = label("Projects");
        Note freed = note("Deleted");
        notes.createNote(freed, Collections.<Long>emptyList());
        // "Newest" is created after the freed note, so the freed id is not the highest one in the
        // table when it is reused.
        notes.createNote(note("Newest"), Collections.<Long>emptyList());
        notes.deleteNote(freed);

        Note again = note("Again");
        // insertNote writes the note under the given id, stores it back on the object, and links
        // the label to it.
        notes.insertNote(again, Collections.singletonList(work.getId()), freed.getId());

        assertEquals(freed.getId(), again.getId());
        assertEquals("Again", notes.getNoteById(again.getId()).getTitle());
        assertEquals(Collections.singletonList(work.getId()), LabelDao.getInstance().getLabelIdsByNote(again.getId()));
    }

    @Test
    public void listsAndCountsEachBuiltInView() {
        long now = System.currentTimeMillis();
        // Notes that already exist after the reset are captured here so the All and search views
        // can include them.
        Set<Long> seed = ids(notes.queryNotesByLabel(Label.ALL_NOTE));
        Label work = label("Projects");
        Note plain = note("plain");
        notes.createNote(plain, Collections.singletonList(work.getId()));
        Note reminder = note("reminder");
        reminder.setAlertDate(now + DAY);
        Note favourite = note("favourite");
        favourite.setFavoriteDate(now);
        Note archived = note("archived");
        archived.setArchiveDate(now);
        Note trashed = note("trashed");
        trashed.setTrashDate(now - DAY);
        Note expired = note("expired");
        // Eight days in trash is past the seven-day retention, so this note is expected in no view
        // at all, not even Trash.
        expired.setTrashDate(now - 8 * DAY);
        Note locked = note("locked");
        locked.setLockDate(now);
        for (Note n : Arrays.asList(reminder, favourite, archived, trashed, expired, locked)) {
            notes.createNote(n, new ArrayList<Long>());
        }

        // All holds the plain, reminder, favourite and locked notes plus the seed; archived and
        // trashed notes are left out.
        Set<Long> all = ids(plain, reminder, favourite, locked);
        all.addAll(seed);
        Set<Long> search = new HashSet<>(all);
        // Search covers everything in All plus archived notes, but never trash.
        search.add(archived.getId());
        Object[][] views = {
                {Label.ALL_NOTE, all},
                {work, ids(plain)},
                {Label.REMIND_NOTE, ids(reminder)},
                {Label.FAVORITE_NOTE, ids(favourite)},
                {Label.ARCHIVE_NOTE, ids(archived)},
                {Label.TRASH_NOTE, ids(trashed)},
                {new Label(7), ids(locked)},
                {Label.SEARCH_NOTE, search},
        };
        // For every view the listed ids and the count must agree with the same expected set, so
        // both queries are checked against each other.
        for (Object[] view : views) {
            Label label = (Label) view[0];
            assertEquals("type " + label.getType(), view[1], ids(notes.queryNotesByLabel(label)));
            assertEquals("type " + label.getType(), ((Set<?>) view[1]).size(), notes.countNotesByLabel(label));
        }
    }

    @Test
    public void batchChangesAndRestore() {
        Note a = note("a");
        Note b = note("b");
        notes.createNote(a, new ArrayList<Long>());
        notes.createNote(b, new ArrayList<Long>());
        List<Note> both = Arrays.asList(a, b);
        long alert = System.currentTimeMillis() + DAY;

        // The batch calls run in this order, and each writes its own date or flag on both notes.
        notes.batchArchiveNotes(both, true);
        notes.batchPinNotes(both, true);
        notes.batchSetFavorite(both, true);
        notes.batchSetLock(both, true);
        notes.batchSetAlert(both, alert, 2);
        Note readA = notes.getNoteById(a.getId());
        Note readB = notes.getNoteById(b.getId());
        // Archive and pin dates rise strictly from a to b, so a batch keeps the list order in the
        // dates it writes.
        assertTrue(readA.getArchiveDate() > 0 && readA.getArchiveDate() < readB.getArchiveDate());
        assertTrue(readA.getPinDate() > 0 && readA.getPinDate() < readB.getPinDate());
        assertTrue(readB.getFavoriteDate() > 0 && readB.getLockDate() > 0);
        assertEquals(alert, readB.getAlertDate());
        assertEquals(2, readB.getRepeatType());

        // Once trashed, both notes drop out of the Archive count even though their archive dates
        // are still set.
        notes.batchSetTrash(both, true);
        assertEquals(ids(a, b), ids(notes.queryNotesByLabel(Label.TRASH_NOTE)));
        assertEquals(0, notes.countNotesByLabel(Label.ARCHIVE_NOTE));

        // Undoing trash and archive brings both notes back into All.
        notes.batchSetTrash(both, false);
        notes.batchArchiveNotes(both, false);
        assertEquals(0, notes.countNotesByLabel(Label.TRASH_NOTE));
        assertTrue(ids(notes.queryNotesByLabel(Label.ALL_NOTE)).containsAll(ids(a, b)));
    }

    @Test
    public void deleteExpiredTrashKeepsTrashWithinRetention() {
        long now = System.currentTimeMillis();
        Note recent = note("recent");
        recent.setTrashDate(now - 6 * DAY);
        Note old = note("old");
        old.setTrashDate(now - 8 * DAY);
        Note kept = note("kept");
        for (Note n : Arrays.asList(recent, old, kept)) {
            notes.createNote(n, new ArrayList<Long>());
        }

        // With seven days of retention, only the note trashed eight days ago is removed; the
        // six-day note and the never-trashed note remain.
        notes.deleteExpiredTrash();

        assertNotNull(notes.getNoteById(recent.getId()));
        assertNull(notes.getNoteById(old.getId()));
        assertNotNull(notes.getNoteById(kept.getId()));
        // Lowering retention to five days makes the six-day note expire on the next pass, while
        // the untrashed note is still never touched.
        RetentionSettings.setRetentionDays(5, false);
        notes.deleteExpiredTrash();
        assertNull(notes.getNoteById(recent.getId()));
        assertNotNull(notes.getNoteById(kept.getId()));
    }
}
