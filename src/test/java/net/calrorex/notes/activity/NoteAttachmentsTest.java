/*
 * Robolectric tests that open a saved note in the edit activity, put the cursor at the end of its
 * body row and drive the insert entries of the "more" menu. Each test starts from setUp, which
 * resets the database, saves one note through MainScreens.addNote, waits for the editor to load
 * and reads the activity's private presenter by reflection. choose taps through the menus, and
 * pick then answers the started picker with a file written to the cache directory. Since the
 * copies happen in the background, waitForRow polls the presenter's rows until one of the wanted
 * type appears.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.editor.holder.TextHolder;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class NoteAttachmentsTest {
    private Context context;
    private NoteEditActivity activity;
    private RichTextEditorPresenter presenter;

    @Before
    public void setUp() throws Exception {
        context = TestDb.reset();
        AppCore.getInstance().setInitialized(true);
        long now = System.currentTimeMillis();
        Note note = MainScreens.addNote("Trip", now, now);
        // editIntent opens the saved note by its id, and setup() takes the activity through its
        // start-up so the layout exists before the wait below.
        activity = Robolectric.buildActivity(NoteEditActivity.class, NoteEditActivity.editIntent(context, note.getId())).setup().get();
        final RecyclerView list = activity.findViewById(R.id.richTextEditorLayout).findViewById(R.id.recyclerView);
        MainScreens.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE && list.getChildCount() > 1);
        // editorController is private, so reflection is the only way to read the rows the editor
        // holds; the tests read it as a RichTextEditorPresenter.
        Field field = NoteEditActivity.class.getDeclaredField("editorController");
        field.setAccessible(true);
        presenter = (RichTextEditorPresenter) field.get(activity);
        // Focusing the body and moving the cursor to its end makes each later insert land after
        // the text that addNote wrote.
        RichEditText body = ((TextHolder) list.findViewHolderForAdapterPosition(1)).getRichEditText();
        body.requestFocus();
        body.setSelection(body.length());
    }

    private File file(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("plan".getBytes());
            }
        }
        return file;
    }

    private static View dialogView(DialogFragment dialog) {
        // A DialogFragment shown as a dialog has its content in the dialog window's decor view;
        // without a dialog its own view holds it.
        return dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
    }

    /**
     * Taps "more", its insert entry and the entry of that name in the insert menu.
     */
    private void choose(int entry) {
        // taps come more than the click throttle's 680 ms apart
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.menu_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogEditMenuMore");
        dialogView(more).findViewById(R.id.add_attachment).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The insert menu is taken to be the most recently shown dialog, and its entry is found by
        // the exact text of the string resource.
        View item = MainScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(entry));
        View row = item;
        // The loop climbs from the label to the first view that is either a direct child of an
        // AdapterView or has a click listener. A list row has to be clicked through
        // performItemClick with its position, because the list's item listener, not the row,
        // reacts to it.
        while (!(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        // Runs the tasks the tap queued, so the started picker is recorded before pick reads it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks the entry, then answers the screen it started with the given file, as the picker would.
     */
    private void pick(int entry, File picked) throws Exception {
        choose(entry);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private DataEntity waitForRow(final int type) throws Exception {
        // find runs once more after the wait, so it can still return null if no such row appeared
        // within the wait's 200 steps; the tests then fail on assertNotNull.
        MainScreens.waitFor(() -> find(type) != null);
        return find(type);
    }

    private DataEntity find(int type) {
        List<DataEntity> rows = presenter.getEntities();
        for (DataEntity row : rows) {
            if (row.getType() == type) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aPictureFromThePickerIsCopiedIntoTheNote() throws Exception {
        pick(R.string.choose_from_gallery, file("beach.png"));

        DataEntity group = waitForRow(DataType.IMAGE.getValue());

        assertNotNull("no picture row", group);
        assertTrue(new File(group.getChildList().get(0).getMediaPath()).length() > 0);
    }

    @Test
    public void twoPicturesPickedTogetherEachKeepTheirOwnFile() throws Exception {
        choose(R.string.choose_from_gallery);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Two items carried in ClipData with no data uri, as a multi-select picker answers. The
        // test then expects one picture group with two children whose paths differ.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(file("beach.png")));
        picked.addItem(new ClipData.Item(Uri.fromFile(file("hills.png"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);

        List<DataEntity> pictures = waitForRow(DataType.IMAGE.getValue()).getChildList();

        assertEquals(2, pictures.size());
        assertNotEquals(pictures.get(0).getMediaPath(), pictures.get(1).getMediaPath());
    }

    @Test
    public void aPickedFileIsAttachedUnderItsName() throws Exception {
        pick(R.string.insert_files, file("plan.txt"));

        DataEntity row = waitForRow(DataType.FILE.getValue());

        assertNotNull("no file row", row);
        // The file row keeps its own media path, not a child list, and that path must point to an
        // existing copy.
        assertTrue(new File(row.getMediaPath()).exists());
    }

    @Test
    public void aLinkFromTheDialogIsInsertedAtTheCursor() throws Exception {
        choose(R.string.insert_link);
        // The link entry opens a DialogInsertLinks fragment; the test fills its text and url
        // fields and confirms with OK.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogInsertLinks");
        View view = dialogView(dialog);
        ((EditText) view.findViewById(R.id.text)).setText("map");
        ((EditText) view.findViewById(R.id.url)).setText("https://example.com/map");

        view.findViewById(R.id.dialog_button_ok).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.richTextEditorLayout).findViewById(R.id.recyclerView);
        // The cursor was left at the end of body row 1 in setUp, so the link is looked for there:
        // exactly one URLSpan with the given url, covering the link text "map".
        Editable text = ((TextHolder) list.findViewHolderForAdapterPosition(1)).getRichEditText().getText();
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("https://example.com/map", spans[0].getURL());
        assertEquals("map", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
