/*
 * Robolectric tests of the note editor activity, each starting from a reset database. A test saves
 * a note with saveNote, opens the activity with one of its intents through open, which waits for
 * loading to end, and then acts through clicks, option menu calls or the presenter read by
 * reflection. Results are checked in the presenter's rows, in spans of a row's editable text, in
 * the stored note or in the intents the activity started. Tests that go through throttled clicks
 * first call allowClick, because the throttle keeps its last click time in a static field that
 * outlives each test.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.editor.holder.TextHolder;
import app.helper.SecurityPreferences;
import app.notes.dao.NoteDao;
import app.util.ClickThrottle;
import app.util.PathConfig;
import app.util.ShortcutUtil;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class NoteEditActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.reset();
        // The flag on AppCore is set before any activity is built, here and in NoteAttachmentsTest
        // alike.
        AppCore.getInstance().setInitialized(true);
    }

    private static DataEntity row(DataType type, String text) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        return entity;
    }

    /**
     * The title row goes first, then the body rows in order, so a body row given at index i is
     * shown at adapter position i + 1. The rows are stored as JSON with data version 1.
     */
    private static Note saveNote(String title, DataEntity... body) {
        List<DataEntity> rows = new ArrayList<>();
        rows.add(row(DataType.TEXT_TITLE, title));
        rows.addAll(Arrays.asList(body));
        Note note = new Note();
        note.setTitle(title);
        note.setData(NoteRawJsonUtil.toJson(rows));
        note.setDataVersion(1);
        NoteDao.getInstance().createNote(note, new ArrayList<Long>());
        return note;
    }

    private static NoteEditActivity open(Intent intent) throws Exception {
        final NoteEditActivity activity = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.richTextEditorLayout).findViewById(R.id.recyclerView);
        // At least one laid-out row is enough here, since even a new note shows its title row.
        MainScreens.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE
                && list.getChildCount() > 0);
        return activity;
    }

    private static RichTextEditorPresenter presenter(NoteEditActivity activity) throws Exception {
        Field field = NoteEditActivity.class.getDeclaredField("editorController");
        field.setAccessible(true);
        return (RichTextEditorPresenter) field.get(activity);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out or holds
     * another kind of row, and the assert reports that with the position.
     */
    private static TextHolder rowAt(NoteEditActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.richTextEditorLayout).findViewById(R.id.recyclerView);
        TextHolder holder = (TextHolder) list.findViewHolderForAdapterPosition(position);
        assertNotNull("no text row at " + position, holder);
        return holder;
    }

    private static RichEditText editTextAt(NoteEditActivity activity, int position) {
        return rowAt(activity, position).getRichEditText();
    }

    /**
     * Scans the notes listed under Label.ALL_NOTE and returns the first with an equal title, or
     * null if there is none.
     */
    private static Note findSaved(String title) {
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            if (title.equals(note.getTitle())) {
                return note;
            }
        }
        return null;
    }

    @Test
    public void openingANoteShowsItsTitleAndText() throws Exception {
        Note note = saveNote("Groceries", row(DataType.TEXT, "milk and eggs"));

        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));

        assertEquals("Groceries", editTextAt(activity, 0).getText().toString());
        assertEquals("milk and eggs", editTextAt(activity, 1).getText().toString());
    }

    @Test
    public void boldOnASelectionIsStoredInTheRowsSpans() throws Exception {
        Note note = saveNote("Styles", row(DataType.TEXT, ""));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        RichTextEditorPresenter presenter = presenter(activity);
        RichEditText body = editTextAt(activity, 1);
        body.requestFocus();
        body.getText().insert(0, "hello world");
        body.setSelection(0, 5);

        // The selection covers "hello" (offsets 0 to 5). The test expects the text itself to stay
        // the same and the row's span string to record bold with that start and end.
        presenter.applyStyle(0, true);

        DataEntity entity = presenter.getEntities().get(1);
        assertEquals("hello world", entity.getText());
        assertTrue(entity.getSpan(), entity.getSpan().contains("bold/0/5/"));
    }

    @Test
    public void tappingAChecklistBoxChecksTheItemAndStrikesItThrough() throws Exception {
        Note note = saveNote("Todo", row(DataType.TEXT_CHECK, "buy milk"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        TextHolder row = rowAt(activity, 1);

        // Tapping the checkbox area must both set the row's checked flag and put exactly one
        // strikethrough span on its text.
        row.itemView.findViewById(R.id.checkbox_layout).performClick();

        assertTrue(presenter(activity).getEntities().get(1).isChecked());
        Editable text = row.getRichEditText().getText();
        assertEquals(1, text.getSpans(0, text.length(), CheckedStrikethroughSpan.class).length);
    }

    @Test
    public void checklistButtonMakesTheCursorsLineAChecklistItem() throws Exception {
        Note note = saveNote("Lines", row(DataType.TEXT, "milk\neggs\nbread"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        RichEditText body = editTextAt(activity, 1);
        body.requestFocus();
        // Offset 6 lies inside "eggs": "milk\n" takes offsets 0 to 4, so "eggs" runs from 5. The
        // test expects the checklist button to split the row into three, with only the middle one
        // becoming a checklist item.
        body.setSelection(6);

        activity.findViewById(R.id.list_for_check).performClick();

        List<DataEntity> rows = presenter(activity).getEntities();
        assertEquals("milk", rows.get(1).getText());
        assertEquals("eggs", rows.get(2).getText());
        assertEquals(DataType.TEXT_CHECK.getValue(), rows.get(2).getType());
        assertEquals("bread", rows.get(3).getText());
    }

    @Test
    public void typingInANewNoteSavesItAfterAShortPause() throws Exception {
        NoteEditActivity activity = open(NoteEditActivity.createIntent(context, Label.ALL_NOTE, 1));
        RichEditText title = editTextAt(activity, 0);

        title.getText().insert(0, "Trip plan");
        // Four seconds of main-looper time, then polling until the status reads "saved", are what
        // this test counts on for a new note to be written after typing.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        final TextView state = activity.findViewById(R.id.save_state);
        MainScreens.waitFor(() -> activity.getString(R.string.saved).contentEquals(state.getText()));

        assertEquals(activity.getString(R.string.saved), state.getText().toString());
        Note saved = findSaved("Trip plan");
        assertNotNull("the note was not written", saved);
        // The first row of the stored data is the title row.
        assertEquals("Trip plan", NoteRawJsonUtil.fromJson(saved.getData()).get(0).getText());
    }

    @Test
    public void aPictureIsInsertedAsAGroupUnderTheTitle() throws Exception {
        File picture = new File(context.getCacheDir(), "photo.jpg");
        new FileOutputStream(picture).close();
        Note note = saveNote("Pictures", row(DataType.TEXT, "below"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        RichTextEditorPresenter presenter = presenter(activity);
        // After the cursor is reset, the picture group is expected at position 1, between the
        // title and the old body, which moves to position 2. An empty file is enough for this
        // path.
        presenter.resetCursor();

        presenter.insertImage(new ImageEntity(picture.getAbsolutePath()));

        DataEntity group = presenter.getEntities().get(1);
        assertTrue(group.isImage());
        assertEquals(picture.getAbsolutePath(), group.getChildList().get(0).getMediaPath());
        assertEquals("below", presenter.getEntities().get(2).getText());
    }

    @Test
    public void undoAndRedoButtonsStepThroughTheTyping() throws Exception {
        Note note = saveNote("History", row(DataType.TEXT, "first"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        RichTextEditorPresenter presenter = presenter(activity);
        RichEditText body = editTextAt(activity, 1);
        // The edit goes through the Editable, and the presenter's row already shows it on the next
        // line. Undo and redo are each followed by a second of looper time before the row is
        // checked again.
        body.getText().append(" more");
        assertEquals("first more", presenter.getEntities().get(1).getText());

        activity.findViewById(R.id.do_undo).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("first", presenter.getEntities().get(1).getText());

        activity.findViewById(R.id.do_redo).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("first more", presenter.getEntities().get(1).getText());
    }

    @Test
    public void searchingFromTheListHighlightsAndCountsTheMatches() throws Exception {
        Note note = saveNote("Shopping", row(DataType.TEXT, "milk, bread, more milk"));
        // "milk" occurs twice in the body. The count shows "1/2" once the activity opens and "2/2"
        // after the next button.
        Intent intent = NoteEditActivity.editIntentWithCover(context, note).putExtra("searchKeyWord", "milk");

        NoteEditActivity activity = open(intent);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView count = activity.findViewById(R.id.search_count);
        assertEquals("1/2", count.getText().toString());
        Editable text = editTextAt(activity, 1).getText();
        assertEquals(2, text.getSpans(0, text.length(), SearchBackgroundColorSpan.class).length);
        activity.findViewById(R.id.search_next).performClick();
        assertEquals("2/2", count.getText().toString());
    }

    /** The last accepted click is static and would refuse this test's first click. */
    private static void allowClick() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The receiver is null because the field is static, and -1000 sets that field for the
        // test's first click.
        last.setLong(null, -1000);
    }

    @Test
    public void backWithoutTappingTheTextClosesTheNoteAsItWas() throws Exception {
        Note note = saveNote("Groceries", row(DataType.TEXT, "milk and eggs"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        allowClick();

        // The text was never tapped, so after back the stored title and body row are expected to
        // be unchanged.
        activity.onBackPressed();
        MainScreens.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Note saved = NoteDao.getInstance().getNoteById(note.getId());
        assertEquals("Groceries", saved.getTitle());
        assertEquals("milk and eggs", NoteRawJsonUtil.fromJson(saved.getData()).get(1).getText());
    }

    @Test
    public void backWhileANewNoteIsSavingWritesItOnce() throws Exception {
        NoteEditActivity activity = open(NoteEditActivity.createIntent(context, Label.ALL_NOTE, 1));
        editTextAt(activity, 0).getText().insert(0, "Trip plan");
        // Three seconds of looper time leave the new note in the "saving" state, which the next
        // assert checks. Pressing back then must not add a second row with the same title.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView state = activity.findViewById(R.id.save_state);
        assertEquals(activity.getString(R.string.saving), state.getText().toString());
        allowClick();

        activity.onBackPressed();
        MainScreens.waitFor(activity::isFinishing);

        int rows = 0;
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE)) {
            rows += "Trip plan".equals(note.getTitle()) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void lockFromTheMoreMenuIsWrittenToTheNote() throws Exception {
        // A safe password is set first, since the lock entry is tested with one in place; the test
        // polls until the stored lock date is above zero.
        SecurityPreferences.getInstance().setSafePassword("2580");
        Note note = saveNote("Secret", row(DataType.TEXT, "pin"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        allowClick();
        activity.findViewById(R.id.menu_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogEditMenuMore");

        menu.getDialog().findViewById(R.id.lock_note).performClick();
        MainScreens.waitFor(() -> NoteDao.getInstance().getNoteById(note.getId()).getLockDate() > 0);

        assertTrue(NoteDao.getInstance().getNoteById(note.getId()).getLockDate() > 0);
    }

    @Test
    public void sendTextSendsTheTitleAndTextOfTheNote() throws Exception {
        Note note = saveNote("Groceries", row(DataType.TEXT, "milk and eggs"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        allowClick();
        // The send menu is opened first, then its "send as text" item is fired directly. The sent
        // text is the title and body joined by a newline.
        activity.findViewById(R.id.open_send_menu).performClick();

        activity.onOptionMenuClick(R.id.menu_send_as_text, null);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Groceries\nmilk and eggs", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void attachmentShortcutTakesAPhotoIntoTheNewNote() throws Exception {
        ShortcutUtil.createShortcuts(context);
        Intent shortcut = null;
        // The loop keeps the intent of the last shortcut with the wanted id; if none has it, the
        // intent stays null.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getDynamicShortcuts(context)) {
            shortcut = "shortcut_create_note_attachment".equals(info.getId()) ? info.getIntent() : shortcut;
        }
        NoteEditActivity activity = open(shortcut);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera file is written before the result arrives, as a camera app would, and the
        // result carries no data. Row 1 is then expected to become a picture.
        try (FileOutputStream out = new FileOutputStream(PathConfig.getCameraFilePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        final RichTextEditorPresenter presenter = presenter(activity);
        MainScreens.waitFor(() -> presenter.getEntities().get(1).isImage());

        assertTrue(presenter.getEntities().get(1).isImage());
    }

    @Test
    public void detailsShowACaptionBesideEachValue() throws Exception {
        Note note = saveNote("Groceries", row(DataType.TEXT, "milk and eggs"));
        NoteEditActivity activity = open(NoteEditActivity.editIntent(context, note.getId()));
        allowClick();
        final RichTextEditorPresenter presenter = presenter(activity);
        // the counts are worked out in the background after the note loads
        MainScreens.waitFor(() -> presenter.getWordInfo().getWordCount() > 0);

        // Each value view sits in a row whose first child must be its caption, in the order of the
        // two arrays.
        activity.onOptionMenuClick(R.id.open_details, null);
        ShadowLooper.idleMainLooper();

        DialogFragment details = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogDetails");
        View root = details.getView();
        int[] values = {R.id.tv_create_date, R.id.tv_last_modified, R.id.tv_word_count,
                R.id.tv_character_count_spaces, R.id.tv_character_count};
        int[] captions = {R.string.detail_created, R.string.detail_modified, R.string.detail_words,
                R.string.detail_characters_with_spaces, R.string.detail_characters};
        for (int i = 0; i < values.length; i++) {
            ViewGroup row = (ViewGroup) root.findViewById(values[i]).getParent();
            assertEquals(activity.getString(captions[i]), ((TextView) row.getChildAt(0)).getText().toString());
        }
        // 4 is the one title word "Groceries" plus the three words of "milk and eggs".
        assertEquals("4", ((TextView) root.findViewById(R.id.tv_word_count)).getText().toString());
    }
}
