/*
 * Keeps the note_widgets rows that tie a widget id to a note id and store the widget type, skin,
 * alpha and text size. createNoteWidget fills in a starting style, and later calls change the
 * style or the note the widget shows. Detaching comes in two forms: one note at a time, or a set
 * of notes inside a single transaction. Each method goes through the singleton, calls getDatabase,
 * calls closeDatabase in finally and logs exceptions rather than throwing them. Reads use -1 as
 * the note id meaning every widget.
 */
package app.notes.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import util.CursorUtils;
import util.Logger2;

import app.helper.WallpaperStyleRegistry;

import net.calrorex.notes.entity.NoteWidget;

@SuppressLint("Range")
public class NoteWidgetDao extends BaseDao {

    /**
     * Volatile makes a fully built instance visible to threads that read it through the unlocked
     * check in getInstance.
     */
    private static volatile NoteWidgetDao instance;

    public static NoteWidgetDao getInstance() {
        if (instance == null) {
            synchronized (NoteWidgetDao.class) {
                if (instance == null) {
                    instance = new NoteWidgetDao();
                }
            }
        }
        return instance;
    }

    private NoteWidgetDao() {
        super();
    }

    /**
     * Deletes every row with this widget id; a failure is only logged.
     */
    public void deleteNoteWidget(int widgetId) {
        try {
            SQLiteDatabase db = getDatabase();
            db.delete("note_widgets", "widget_id = " + widgetId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * The widget type is stored and also mapped through WallpaperStyleRegistry.fromLegacyCode to
     * choose the starting skin. Alpha starts at 1f and text size at 14.
     */
    public void createNoteWidget(long noteId, int widgetId, int widgetType) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("note_id", noteId);
            values.put("widget_type", widgetType);
            values.put("widget_id", widgetId);
            values.put("widget_skin", WallpaperStyleRegistry.fromLegacyCode(widgetType).getId());
            values.put("widget_alpha", 1f);
            values.put("widget_text_size", 14);
            db.insert("note_widgets", null, values);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the first matching row, or null when none exists or the query fails.
     */
    public NoteWidget getNoteWidget(int widgetId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from note_widgets where widget_id = " + widgetId, null);
            if (cursor != null && cursor.moveToFirst()) {
                return BaseDao.noteWidgetFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Passes -1, which getNoteWidgets reads as every note.
     */
    public List<NoteWidget> getAllNoteWidgets() {
        return getNoteWidgets(-1);
    }

    // noteId -1 returns the widgets of all notes
    public List<NoteWidget> getNoteWidgets(long noteId) {
        List<NoteWidget> widgets = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (noteId == -1) {
                cursor = db.rawQuery("select * from note_widgets", null);
            } else {
                cursor = db.rawQuery("select * from note_widgets where note_id = " + noteId, null);
            }
            // An empty list means either no widgets matched or the query failed.
            if (cursor == null || cursor.getCount() <= 0) {
                return widgets;
            }
            while (cursor.moveToNext()) {
                widgets.add(BaseDao.noteWidgetFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return widgets;
    }

    /**
     * Sets note_id to 0 on the widgets of one note and keeps their rows and styling.
     */
    public void resetNoteId(long noteId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("note_id", 0);
            db.update("note_widgets", values, "note_id = " + noteId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Same reset as resetNoteId for many notes in one transaction. The values are built once
     * because every row gets the same 0, and an empty set changes nothing.
     */
    public void resetNoteWidgets(Set<Long> noteIds) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("note_id", 0);
            for (Long noteId : noteIds) {
                db.update("note_widgets", values, "note_id = " + noteId, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * Rewrites skin, alpha and text size together, so unchanged fields must be passed with their
     * current values.
     */
    public void updateNoteWidgetStyle(int widgetId, int widgetSkin, float widgetAlpha, int widgetTextSize) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            values.put("widget_text_size", widgetTextSize);
            db.update("note_widgets", values, "widget_id = " + widgetId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * True only when a row with this widget id existed and was updated; errors also give false.
     */
    public boolean updateWidgetNote(int widgetId, long noteId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("note_id", noteId);
            return db.update("note_widgets", values, "widget_id = " + widgetId, null) > 0;
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
            return false;
        } finally {
            closeDatabase();
        }
    }
}
