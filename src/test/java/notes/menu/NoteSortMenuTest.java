/*
 * Checks that choosing "created, newest" from the main screen's more menu stores 3 under
 * key_sort_by_all and reorders the list. The two notes are dated so the default order and the
 * chosen order disagree. "Older" was created 48 h ago and edited 1 h ago; "Newer" was created 24 h
 * ago and edited 2 h ago. position() turns a row's text into its adapter index, and pick() clicks
 * a menu item in the latest popup.
 */
package notes.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.NotePreferences;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

/**
 * A 1600dp-tall screen gives the list room to lay out both rows as child views, which position()
 * searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "h1600dp")
public class NoteSortMenuTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000L;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * A lower adapter position means nearer the top of the list.
     */
    private static int position(RecyclerView list, String title) {
        return list.getChildAdapterPosition(MainScreens.row(MainScreens.findText(list, title), list));
    }

    /**
     * Each pick reads the most recently shown popup, so the sort_by pick's submenu is the popup
     * the second pick acts on. Idling afterwards lets the click's work run before the next lookup.
     */
    private static void pick(MainActivity main, int title) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainScreens.clickable(MainScreens.findText(menu.getContentView(), main.getString(title))).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenOrderIsStoredUnderTheListsKeyAndReordersTheList() throws Exception {
        long now = System.currentTimeMillis();
        // created earlier, edited later
        MainScreens.addNote("Older", now - 48 * HOUR, now - HOUR);
        // The default order, by last edit, puts "Older" (edited 1 h ago) above "Newer" (edited 2 h
        // ago).
        MainScreens.addNote("Newer", now - 24 * HOUR, now - 2 * HOUR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "Newer") != null);
        // by default the last edited note comes first
        assertTrue(position(list, "Older") < position(list, "Newer"));

        // Opens the menu whose popup the following picks act on.
        main.findViewById(R.id.menu_more).performClick();
        pick(main, R.string.sort_by);
        pick(main, R.string.sort_created_newest);
        // Sorted by creation, newest first, "Newer" (24 h old) comes before "Older" (48 h old).
        MainScreens.waitFor(() -> position(list, "Newer") < position(list, "Older"));

        assertEquals(3, NotePreferences.getInstance().getInt("key_sort_by_all"));
        assertTrue(position(list, "Newer") < position(list, "Older"));
    }
}
