/*
 * Exercises the main screen, each test on a fresh database. The tests cover the splash hand-off
 * and its minimum time, and the drawer switching to trash and closing. They cover the add menu
 * opening the editor with a create mode, and a drag in the custom order being stored. They also
 * cover a first drag in a date order holding on screen, and back returning to a list kept on the
 * back stack. Drags call the adapter's and view holder's touch callbacks directly, in the order a
 * touch helper would.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.notes.dao.NoteDao;
import app.notes.list.NoteListAdapter;
import app.notes.ui.FolderNotesFragment;
import app.notes.ui.TrashFragment;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import sort.ItemMoveAdapter;
import sort.ItemTouchViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
    }

    @Test
    public void splashHandsOverAfterItsMinimumTimeToTheMainScreenListingTheNotes() throws Exception {
        // Not yet initialized, so the launcher start goes through the splash's own start-up.
        AppCore.getInstance().setInitialized(false);
        long now = System.currentTimeMillis();
        MainScreens.addNote("Shopping list", now, now);
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        // Polls up to 200 times, each advancing the looper 50 ms and sleeping 10 ms of wall time,
        // which gives the splash up to 10 seconds of looper time to start the next screen.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = shadowOf(welcome).getNextStartedActivity();
        }

        assertNotNull("the splash started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off must not come before 1500 ms of uptime since the splash was built.
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        assertTrue(welcome.isFinishing());
        // The main screen is built from the intent the splash sent, not a default one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "Shopping list") != null);
        assertNotNull(MainScreens.findText(list, "Shopping list"));
        assertTrue(main.getCurrentFragment() instanceof FolderNotesFragment);
        assertTrue(MainActivity.isActive);
    }

    @Test
    public void drawerEntrySwitchesTheListMarksItselfAndClosesTheDrawer() throws Exception {
        AppCore.getInstance().setInitialized(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.openDrawer();
        // The drawer is given a second to open fully before its entry is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View trash = main.findViewById(R.id.left_menu_trash_notes);

        trash.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(main.getCurrentFragment() instanceof TrashFragment);
        assertTrue(trash.isSelected());
        assertFalse(main.findViewById(R.id.left_menu_note_books).isSelected());
        // The click must also leave the drawer closed once its second has passed.
        assertFalse(main.getDrawerLayout().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void addMenuItemOpensTheEditorForThatKindOfNote() throws Exception {
        AppCore.getInstance().setInitialized(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup menu = main.findViewById(R.id.satellite_menu);

        // Child 0 of the menu is clicked before child 2. The started editor intent must carry
        // createMode 2, and 0 is the default, so a missing extra fails.
        menu.getChildAt(0).performClick();
        menu.getChildAt(2).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("createMode", 0));
    }

    /**
     * Reads titles straight from the database, sorted with sort mode 5, the mode the custom-order
     * test writes to key_sort_by_all.
     */
    private static List<String> storedOrder() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteSorter.sortNotes(5, NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE))) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    @Test
    public void aNoteDraggedInTheCustomOrderKeepsItsNewPlace() throws Exception {
        AppCore.getInstance().setInitialized(true);
        NotePreferences.getInstance().setInt("key_sort_by_all", 5);
        long now = System.currentTimeMillis();
        for (String title : Arrays.asList("Third", "Second", "First")) {
            MainScreens.addNote(title, now, now);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "Third") != null);
        List<String> before = storedOrder();
        // The row is found by the title that comes first in the stored order, rather than by
        // adapter position.
        View first = MainScreens.row(MainScreens.findText(list, before.get(0)), list);

        // the first note is dragged one place down and dropped
        ItemTouchViewHolder dragged = (ItemTouchViewHolder) list.getChildViewHolder(first);
        dragged.onItemSelected();
        ((ItemMoveAdapter) list.getAdapter()).onItemMove(0, 1);
        dragged.onItemClear();
        List<String> expected = new ArrayList<>(before);
        // The expected order swaps the first two titles, as the single move (0,1) does.
        expected.add(1, expected.remove(0));
        // Storing may finish after the drop, so the test polls.
        MainScreens.waitFor(() -> expected.equals(storedOrder()));

        assertEquals(expected, storedOrder());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aFirstDragInADateOrderKeepsTheDraggedOrderOnScreen() throws Exception {
        AppCore.getInstance().setInitialized(true);
        NotePreferences.getInstance().setInt("key_sort_by_all", 1);
        long now = System.currentTimeMillis();
        // Older is given a time one minute earlier, so the two notes differ under a date order.
        MainScreens.addNote("Older", now - 60000, now - 60000);
        MainScreens.addNote("Newer", now, now);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "Newer") != null);
        // Reflection reads the adapter's private notes list, the same list object the adapter
        // shows, so later changes to it are seen here.
        Field field = NoteListAdapter.class.getDeclaredField("notes");
        field.setAccessible(true);
        List<Note> shown = (List<Note>) field.get(list.getAdapter());
        Note top = shown.get(0);

        // dropped one place down, before the new order is stored
        ItemTouchViewHolder dragged = (ItemTouchViewHolder) list.findViewHolderForAdapterPosition(0);
        dragged.onItemSelected();
        ((ItemMoveAdapter) list.getAdapter()).onItemMove(0, 1);
        dragged.onItemClear();

        // Right after the drop, without waiting for storage, the note that was on top must sit at
        // index 1 of that list.
        assertEquals(top, shown.get(1));
    }

    @Test
    public void backReturnsToTheListThatASwitchKeptOnTheBackStack() throws Exception {
        AppCore.getInstance().setInitialized(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Passing true keeps the previous list on the back stack, so back pops to it instead of
        // finishing the activity.
        main.switchFragment(TrashFragment.newInstance(), true);
        ShadowLooper.idleMainLooper();

        main.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(main.getCurrentFragment() instanceof FolderNotesFragment);
        assertFalse(main.isFinishing());
    }
}
