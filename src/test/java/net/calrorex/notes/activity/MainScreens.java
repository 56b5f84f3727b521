package net.calrorex.notes.activity;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.notes.dao.NoteDao;

import net.calrorex.notes.entity.Note;

/**
 * Shared steps of the main-screen tests: notes in the database, waiting for background loads,
 * finding rows by their text.
 */
public final class MainScreens {

    private MainScreens() {
    }

    public static Note addNote(String title, long createdDate, long modifiedDate) {
        // As the editor saves a note: its title row, then the body.
        DataEntity titleRow = new DataEntity(DataType.TEXT_TITLE);
        titleRow.setText(title);
        DataEntity text = new DataEntity(DataType.TEXT);
        text.setText(title + " text");
        Note note = new Note();
        note.setTitle(title);
        note.setData(NoteRawJsonUtil.toJson(Arrays.asList(titleRow, text)));
        NoteDao.getInstance().createNote(note, new ArrayList<Long>());
        ContentValues values = new ContentValues();
        values.put("created_date", createdDate);
        values.put("modified_date", modifiedDate);
        NoteDao.getInstance().updateNoteValues(note.getId(), values);
        return note;
    }

    /**
     * Runs the main looper, in steps of 50 ms of its clock, while background loads finish.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The nearest view at or above this one that reacts to a click.
     */
    public static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The list row holding this view.
     */
    public static View row(View view, ViewGroup list) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
