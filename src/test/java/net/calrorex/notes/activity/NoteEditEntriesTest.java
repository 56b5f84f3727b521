/*
 * Drives NoteEditActivity under Robolectric through four ways in: text shared from another app,
 * the checklist shortcut the welcome screen publishes, the clipboard paste hint, and the
 * background picker. Each test resets the test database, then opens the editor with open(), which
 * blocks until the editor list has bound more than one row. Results are read back either from the
 * editor's own entity list, reached by reflection in rows(), or from the stored note through
 * NoteDao.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.editor.holder.TextHolder;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class NoteEditEntriesTest {
    /**
     * Context returned by TestDb.reset(); the tests use it to build intents, reach system services
     * and read dynamic shortcuts.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.reset();
        // The checklist test sets this flag back to false before it launches WelcomeActivity.
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * setup() runs the full create/start/resume lifecycle. The wait needs both the loading view
     * hidden and at least two bound rows, so that index 1, which the tests read through rows() and
     * findViewHolderForAdapterPosition, exists.
     */
    private static NoteEditActivity open(Intent intent) throws Exception {
        final NoteEditActivity activity = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        final RecyclerView list = editorList(activity);
        MainScreens.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE && list.getChildCount() > 1);
        return activity;
    }

    /**
     * The lookup is scoped to richTextEditorLayout, so it returns the recyclerView inside the
     * editor rather than another view with the same id.
     */
    private static RecyclerView editorList(NoteEditActivity activity) {
        return activity.findViewById(R.id.richTextEditorLayout).findViewById(R.id.recyclerView);
    }

    /**
     * Reads the private field editorController by reflection. If that field is renamed or retyped,
     * getDeclaredField throws NoSuchFieldException or the cast fails, and every test that checks
     * rows fails.
     */
    private static List<DataEntity> rows(NoteEditActivity activity) throws Exception {
        Field field = NoteEditActivity.class.getDeclaredField("editorController");
        field.setAccessible(true);
        return ((RichTextEditorPresenter) field.get(activity)).getEntities();
    }

    @Test
    public void textSharedFromAnotherAppOpensAsANewNote() throws Exception {
        // The explicit class name routes this ACTION_SEND straight to the editor rather than
        // through intent resolution.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Call the plumber")
                .setClassName(context, NoteEditActivity.class.getName());

        NoteEditActivity activity = open(send);

        assertEquals("Call the plumber", rows(activity).get(1).getText());
    }

    @Test
    public void theChecklistShortcutOpensTheEditorOnAChecklist() throws Exception {
        // The welcome screen is started as the launcher would start it. The wait needs exactly
        // four dynamic shortcuts, so it never completes if a different number is published.
        AppCore.getInstance().setInitialized(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainScreens.waitFor(() -> ShortcutManagerCompat.getDynamicShortcuts(context).size() == 4);
        Intent shortcut = null;
        // Only the intent of the shortcut with this id is kept; if none matches, shortcut stays
        // null and the next assertion fails.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getDynamicShortcuts(context)) {
            if (info.getId().equals("shortcut_create_note_list")) {
                shortcut = info.getIntent();
            }
        }
        assertNotNull(shortcut);

        NoteEditActivity activity = open(shortcut);

        assertEquals(DataType.TEXT_CHECK.getValue(), rows(activity).get(1).getType());
    }

    /**
     * Puts plain text on the clipboard before the note is opened, so the editor can offer it as a
     * paste hint.
     */
    @Test
    public void copiedTextIsOfferedAndATapPastesItIntoTheNote() throws Exception {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "Bring towels"));
        long now = System.currentTimeMillis();
        Note note = MainScreens.addNote("Beach", now, now);
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        // Adapter position 1 must be bound as a TextHolder, which open() guarantees by waiting for
        // more than one child.
        RichEditText body = ((TextHolder) editorList(activity).findViewHolderForAdapterPosition(1)).getRichEditText();

        body.requestFocus();
        // The cursor goes to the end of the body, which is where the paste lands.
        body.setSelection(body.length());
        // Runs the main looper for one simulated second so that posted or delayed work, such as
        // showing the hint, runs before the visibility check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View hint = activity.findViewById(R.id.clipboard_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();

        // addNote stored "Beach text" as the body. The pasted "Bring towels" is appended at the
        // cursor with no separator, giving "Beach textBring towels".
        assertEquals("Beach textBring towels", rows(activity).get(1).getText());
    }

    /**
     * Depth-first search. The view itself is returned if it is a RecyclerView, but a list found
     * among children counts only if isShown(), so off-screen ViewPager pages are skipped. Returns
     * null when nothing matches.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBackgroundPickedForANoteIsStoredWithIt() throws Exception {
        long now = System.currentTimeMillis();
        final Note note = MainScreens.addNote("Beach", now, now);
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        // The stored cover id before the pick, used below to detect that a new one was saved.
        final int before = NoteDao.getInstance().getNoteById(note.getId()).getCoverId();

        activity.findViewById(R.id.open_background).performClick();
        // Lets the dialog fragment commit and lay out before it is looked up by its tag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DialogNoteBg");
        // With a dialog, the views live in its window's decor view; otherwise they live in the
        // fragment's own view.
        View root = ((androidx.fragment.app.DialogFragment) dialog).getDialog() != null
                ? ((androidx.fragment.app.DialogFragment) dialog).getDialog().getWindow().getDecorView() : dialog.getView();
        RecyclerView covers = findList(root.findViewById(R.id.viewPager));
        // Taps the cover at adapter position 1. The wait then polls the database until the stored
        // cover id differs from before, so it never completes if that item holds the current
        // cover.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        MainScreens.waitFor(() -> NoteDao.getInstance().getNoteById(note.getId()).getCoverId() != before);

        assertNotEquals(before, NoteDao.getInstance().getNoteById(note.getId()).getCoverId());
    }
}
