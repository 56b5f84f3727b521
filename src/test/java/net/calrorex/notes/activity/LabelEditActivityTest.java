/*
 * Checks that reordering on the label editor is stored. A label is created and the editor opened.
 * The first row is dragged to the end through the adapter's move callbacks, bracketed by the view
 * holder's select and clear calls as a touch helper would make them. The stored order must then
 * equal the old order with its first entry moved last. That order is rebuilt from the all-notes
 * entry plus every label, passed through NoteSorter.sortLabels. The all-notes entry's new index
 * must also be saved in preferences.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.notes.dao.LabelDao;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LabelEditActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Rebuilds the order as stored, not as shown: the all-notes entry plus every label from the
     * database, sorted by their saved positions.
     */
    private static List<String> storedOrder(LabelEditActivity activity) {
        List<Label> labels = new ArrayList<>();
        Label allNotes = LabelHelper.createAllNotesLabel(activity);
        labels.add(allNotes);
        labels.addAll(LabelDao.getInstance().getAllLabels());
        List<String> titles = new ArrayList<>();
        for (Label label : NoteSorter.sortLabels(labels)) {
            titles.add(label.getTitle());
        }
        return titles;
    }

    @Test
    public void droppedOrderIsStoredForTheLabelsAndTheAllNotesEntry() throws Exception {
        LabelDao.getInstance().createLabel(LabelHelper.createLabel("Travel"));
        LabelEditActivity activity = Robolectric.buildActivity(LabelEditActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "Travel") != null);
        // The starting order is read from storage, so the test relies on the screen listing rows
        // in that same order.
        List<String> expected = storedOrder(activity);
        int count = expected.size();

        // the first row is dragged to the end, one step at a time, then dropped
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        ((ItemTouchViewHolder) dragged).onItemSelected();
        // Each step swaps neighbours i and i+1, walking row 0 to the last position. With 3 entries
        // the moves are (0,1) then (1,2).
        for (int i = 0; i < count - 1; i++) {
            ((ItemMoveAdapter) list.getAdapter()).onItemMove(i, i + 1);
        }
        ((ItemTouchViewHolder) dragged).onItemClear();
        // Mirrors the drag on the expected list: the first title goes to the end.
        expected.add(expected.remove(0));
        // Storing may happen after the drop returns, so the test polls before asserting.
        MainScreens.waitFor(() -> expected.equals(storedOrder(activity)));

        assertEquals(expected, storedOrder(activity));
        // The all-notes entry's position is kept in preferences as its index in the new order.
        assertEquals(expected.indexOf(activity.getString(R.string.all_notes)), NotePreferences.getInstance().getAllLabelSort());
    }
}
