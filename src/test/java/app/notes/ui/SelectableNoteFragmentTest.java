/*
 * Drives MainActivity under Robolectric on a database reset before each test, with the app core
 * marked initialized. The first test enters batch mode from the overflow menu, toggles notes by
 * tapping rows, checks the selection count and leaves batch mode. The second test opens the
 * reminder dialog from a row's long-press menu. It then tears the activity down and drops the
 * dialog's cached note list. After rebuilding the activity from the saved state, it checks that no
 * reminder dialog came back. Popup menus are found as the application's latest popup window.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppCore;
import app.database.upgrade.TestDb;

import ui.dialog2.ReminderDialog;
import util.CacheStore;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.MainScreens;
import net.calrorex.notes.activity.base.MyApplication;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "h1600dp")
public class SelectableNoteFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Clicks the row's foreground view, then drains the main looper so the selection and the count
     * label are updated before anything is asserted.
     */
    private static void tap(RecyclerView list, String title) {
        MainScreens.row(MainScreens.findText(list, title), list).findViewById(R.id.foreground).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectStartsBatchModeWhereTapsToggleNotesAndCloseEndsIt() throws Exception {
        long now = System.currentTimeMillis();
        MainScreens.addNote("First", now, now);
        MainScreens.addNote("Second", now, now);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        // Notes load after setup returns, so the test polls until the last added note is on
        // screen.
        MainScreens.waitFor(() -> MainScreens.findText(list, "Second") != null);
        NoteListFragment fragment = (NoteListFragment) main.getCurrentFragment();
        TextView count = main.findViewById(R.id.select_text);

        main.findViewById(R.id.menu_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks the Select entry from the overflow popup by its label text.
        MainScreens.clickable(MainScreens.findText(menu.getContentView(), main.getString(R.string.select))).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.isBatchMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_title_select).getVisibility());
        // Batch mode starts with nothing selected.
        assertEquals("0", count.getText().toString());

        // Taps toggle selection: First and Second give 2, and tapping First again deselects it,
        // leaving 1.
        tap(list, "First");
        tap(list, "Second");
        assertEquals("2", count.getText().toString());
        tap(list, "First");
        assertEquals("1", count.getText().toString());

        main.findViewById(R.id.menu_close).performClick();
        ShadowLooper.idleMainLooper();
        // Close leaves batch mode and brings back the normal title bar.
        assertFalse(fragment.isBatchMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_title_normal).getVisibility());
    }

    @Test
    public void aReminderDialogRestoredAfterItsNotesWereLostCloses() throws Exception {
        long now = System.currentTimeMillis();
        MainScreens.addNote("First", now, now);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> MainScreens.findText(list, "First") != null);
        // A long press on the row opens its popup menu, which offers "add reminder".
        MainScreens.row(MainScreens.findText(list, "First"), list).findViewById(R.id.foreground).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainScreens.clickable(MainScreens.findText(menu.getContentView(), main.getString(R.string.add_reminder))).performClick();
        ShadowLooper.idleMainLooper();

        // the process goes, and the notes the dialog was handed in memory with it
        Bundle saved = new Bundle();
        // The full teardown saves the bundle that the rebuilt activity uses to restore its
        // fragments, the reminder dialog among them.
        controller.pause().saveInstanceState(saved).stop().destroy();
        CacheStore.get("DialogReminder_noteList", true);
        // setup with the bundle makes the fragment manager try to restore the dialog.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        ShadowLooper.idleMainLooper();

        // The restored dialog must have dismissed itself, so no ReminderDialog is left among the
        // fragments.
        for (Fragment fragment : restored.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ReminderDialog);
        }
    }
}
