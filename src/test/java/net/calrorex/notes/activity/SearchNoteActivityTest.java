/*
 * Checks SearchNoteActivity's two filters, a typed keyword and a tapped label. setUp stores two
 * notes: "Shopping" without a label, and "Trip" with the "Travel" label. Each test therefore
 * expects one note listed and the other absent. open() waits until the "Travel" chip appears in
 * fl_category, so the label list has loaded before any input.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.LabelHelper;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SearchNoteActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        long now = System.currentTimeMillis();
        MainScreens.addNote("Shopping", now, now);
        Label travel = LabelHelper.createLabel("Travel");
        // The label is persisted before the note, whose creation below links to it through
        // travel.getId().
        LabelDao.getInstance().createLabel(travel);
        // The note body is the JSON of one TEXT_TITLE entity holding "Trip", the form
        // NoteRawJsonUtil produces.
        DataEntity title = new DataEntity(DataType.TEXT_TITLE);
        title.setText("Trip");
        Note trip = new Note();
        trip.setTitle("Trip");
        trip.setData(NoteRawJsonUtil.toJson(Collections.singletonList(title)));
        NoteDao.getInstance().createNote(trip, Collections.singletonList(travel.getId()));
    }

    private static SearchNoteActivity open() throws Exception {
        final SearchNoteActivity activity = Robolectric.buildActivity(SearchNoteActivity.class).setup().get();
        MainScreens.waitFor(() -> MainScreens.findText(activity.findViewById(R.id.fl_category), "Travel") != null);
        return activity;
    }

    /**
     * Types lowercase "shop" into the search field (the unnumbered line below), so finding
     * "Shopping" also shows the match ignores case.
     */
    @Test
    public void aKeywordListsOnlyTheNotesThatHoldIt() throws Exception {
        SearchNoteActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);

        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("shop");
        // Waits for the match to appear; absence alone would already hold before the search had
        // run.
        MainScreens.waitFor(() -> MainScreens.findText(list, "Shopping") != null);

        assertNotNull(MainScreens.findText(list, "Shopping"));
        assertNull(MainScreens.findText(list, "Trip"));
    }

    @Test
    public void aTappedLabelListsOnlyItsNotes() throws Exception {
        SearchNoteActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);

        // findText returns the label's view in the chip area; clicking it applies the label
        // filter.
        MainScreens.findText(activity.findViewById(R.id.fl_category), "Travel").performClick();
        MainScreens.waitFor(() -> MainScreens.findText(list, "Trip") != null);

        assertNotNull(MainScreens.findText(list, "Trip"));
        assertNull(MainScreens.findText(list, "Shopping"));
    }
}
