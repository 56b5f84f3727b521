/*
 * Restores a local backup through the screen's own controls. A note is created and backed up, and
 * the test waits for the backup row. The note is then deleted, and the row's menu entry for
 * restore and the confirmation dialog are clicked. Finally it waits until a note with the same
 * title is listed again. The MainScreens helpers do the polling and the finding of views by their
 * text.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class BackupLocalActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts on a fresh database, marked initialized before any activity is built.
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Scans every note under the ALL_NOTE label and returns true on the first exact title match;
     * equals is called on the argument, so notes with no title are skipped safely.
     */
    private static boolean noteExists(String title) {
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            if (title.equals(note.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void restoreFromARowOfTheListBringsBackTheBackedUpNotes() throws Exception {
        Note note = MainScreens.addNote("Kept in the backup", 1000L, 2000L);
        BackupLocalActivity local = Robolectric.buildActivity(BackupLocalActivity.class).setup().get();
        local.findViewById(R.id.backup_now).performClick();
        final RecyclerView list = local.findViewById(R.id.recyclerView);
        // Waits until the list holds exactly one row, the backup just made.
        MainScreens.waitFor(() -> list.getChildCount() == 1);
        // Closes the most recently shown dialog, so the next getLatestDialog call returns the
        // dialog opened by the row tap.
        ShadowDialog.getLatestDialog().dismiss();
        // Deleting the note means only the restore can make it reappear.
        NoteDao.getInstance().batchDeleteNotes(Collections.singletonList(note));

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        TextView restore = MainScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                local.getString(R.string.restore));
        // The restore label's grandparent is taken as the menu's ListView. performItemClick then
        // goes through the list's item listener at that row's position, rather than clicking the
        // bare text view.
        ListView items = (ListView) restore.getParent().getParent();
        View row = MainScreens.row(restore, items);
        items.performItemClick(row, items.getPositionForView(row), 0);
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        MainScreens.clickable(MainScreens.findText(confirm.getWindow().getDecorView(), local.getString(R.string.confirm)))
                .performClick();
        // The restore may finish later, so the test polls for the title before asserting.
        MainScreens.waitFor(() -> noteExists("Kept in the backup"));

        assertTrue(noteExists("Kept in the backup"));
    }
}
